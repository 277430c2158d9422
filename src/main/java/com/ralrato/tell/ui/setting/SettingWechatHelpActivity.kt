/*
 * Shows a QR code image whose URL comes from the view model, and lets the user save that image to
 * the device gallery. initData observes the view model's LiveData and loads the URL into the image
 * view with Glide. The save button gets its click handler only after a load succeeds. A click goes
 * to requiresPermission, which either asks for storage access through EasyPermissions or calls
 * saveBitmap. saveBitmap turns the image view into a bitmap, writes it as a PNG file, inserts that
 * file into MediaStore and sends a media scan broadcast.
 */
package com.ralrato.tell.ui.setting

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.viewmodel.SettingViewModel
import com.ralrato.tell.widget.MyToolBar

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/setting_wechat_help")
class SettingWechatHelpActivity : BaseVMActivity<SettingViewModel, ViewDataBinding>(),EasyPermissions.PermissionCallbacks {
    var mImageBitmap: Bitmap? = null
    /**
     * Holds the most recent URL sent by the view model. It stays empty until the first emission.
     */
    var bitmapUrl: String = ""

    override fun layoutId() = R.layout.activity_setting_wechat_help

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<MyToolBar>(R.id.my_toolbar).initToolbar(this, title = "微信客服")

    }

    override fun initData() {
        // Each emission reloads the image. Using this activity as the lifecycle owner limits
        // delivery to while the activity is active.
        viewModel.getWechatCustom().observe(this,{
            bitmapUrl=it.data
            Glide.with(this).load(bitmapUrl)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide go on to put the drawable into the image view as
                    // usual.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // The save button only becomes active once the QR code has been loaded
                        findViewById<Button>(R.id.btn_wechat_custom_save).clickWithTrigger {
                            if (bitmapUrl == null) return@clickWithTrigger
                            requiresPermission()
                        }
                        return false
                    }

                    // Returning false leaves failure handling to Glide, and this load attaches no
                    // save handler.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                })
                .into(findViewById(R.id.iv_wechat_custom_qrcode))
        })
    }

    /**
     * Saves the pixels the image view shows instead of downloading bitmapUrl again. The file name
     * is the current epoch milliseconds plus ".png", for example "1234567890123.png".
     */
    private fun saveBitmap() {
       val qrcode = findViewById<ImageView>(R.id.iv_wechat_custom_qrcode)
       val viewBitmap = createBitmapFromView(qrcode)
       val fileName = System.currentTimeMillis().toString() + ".png"
       val file = File(ApplicationUtils.imageDirectory, fileName)
       try {
       FileOutputStream(file).use { out ->
       viewBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
       out.flush()
       }
   } catch (e: FileNotFoundException) {
       // FileNotFoundException is a subclass of IOException, so this clause must come first. It
       // only prints the trace and then carries on to the MediaStore step.
       e.printStackTrace()
   } catch (e: IOException) {
       e.printStackTrace()
       // Any other write error shows the failure toast and returns before the gallery insert and
       // the broadcast.
       ToastUtil.showShort("保存失败")
       return
   }
       try {
       // This inserts a copy of the file into the MediaStore gallery; a file that could not be
       // opened fails here with the failure toast.
       MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, fileName, null)
       Logger.e("file.parent====>保存成功=" + file.absolutePath)
       ToastUtil.showShort("已保存到相册")
   } catch (e: FileNotFoundException) {
       ToastUtil.showShort("保存失败")
       Logger.e("file.parent====>保存失败=" + e.message)
       e.printStackTrace()
   }
   // 最后通知图库更新
   sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
       // The catch above does not return, so the scan broadcast is sent whether or not insertImage
       // succeeded.
       Logger.e("file.parent====>" + file.absolutePath)
}

    /*
     Manifest.permission.WRITE_EXTERNAL_STORAGE 代表 写入数据需要获取权限
     Manifest.permission.READ_EXTERNAL_STORAGE    代表 读取数据需要获取权限
     */
    val mPermsStorage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Request code 1 links this method to the request below. EasyPermissions calls it again once
     * all of mPermsStorage are granted.
     */
    @AfterPermissionGranted(1)
    fun requiresPermission() {
        // hasPermissions is true only when every entry in mPermsStorage is granted.
        if (!EasyPermissions.hasPermissions(this, *mPermsStorage)) {
            EasyPermissions.requestPermissions(this, "保存图片需要获取存储权限", 1, *mPermsStorage)
            // This log runs right after the request is sent, before the user answers, so it
            // reflects the state left by earlier requests.
            Logger.i("onPermissionsDenied===>" + EasyPermissions.somePermissionPermanentlyDenied(this, mPermsStorage.toMutableList()))
        } else {
            saveBitmap()
        }
    }

    /**
     * A permanent denial sends the user to the permission settings. A plain denial does nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogManager.showWritePermissions(this)
        }
    }

    // Saving waits for requiresPermission, which EasyPermissions calls again once all are granted.
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Logger.i("onPermissionsGranted===>" + requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and the method annotated with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * An ImageView holding a BitmapDrawable returns that drawable's own bitmap. Any other view is
     * drawn into a new ARGB_8888 bitmap the size of the view, so a 300×300 view needs 300·300·4 =
     * 360,000 bytes. Bitmap.createBitmap throws when the width or the height is 0, for example
     * before layout.
     */
    fun createBitmapFromView(view: View): Bitmap? {
        if (view is ImageView) {
            val drawable: Drawable = view.getDrawable()
            if (drawable is BitmapDrawable) {
                return drawable.getBitmap()
            }
        }

        view.clearFocus()
        val bitmap: Bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // Detaches the bitmap from the canvas once drawing is done. The returned bitmap still
            // holds the drawn pixels.
            canvas.setBitmap(null)
        }
        return bitmap
    }
}
