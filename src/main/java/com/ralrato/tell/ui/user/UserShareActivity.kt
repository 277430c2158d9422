/*
 * Shows a share card made of a quote, a hint and a QR code, plus one button per social platform,
 * and shares a picture of that card. A platform button first checks that the client app is
 * installed, then stores the platform in currentPlatform and asks for storage permissions. Once
 * the permissions are held, saveBitmap draws the card layout into a bitmap and passes it with
 * currentPlatform to ShareUtils. Permission results reach EasyPermissions through
 * onRequestPermissionsResult, and share results reach UMShareAPI through onActivityResult.
 */
package com.ralrato.tell.ui.user

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.AppInstallUtils
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.ShareUtils
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.MyToolBar
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.util.LinkedList

import net.soulwolf.widget.ratiolayout.widget.RatioImageView

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 *
 * describe： 用户分享Activity.
 */
@Route(path = "/app/user_share")
class UserShareActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), EasyPermissions.PermissionCallbacks {
    override fun layoutId(): Int {
        return R.layout.activity_user_share
    }

    /**
     * Set on every platform click before any permission request and read later by saveBitmap,
     * which force-unwraps it. It stays null until the first click.
     */
    var currentPlatform: SHARE_MEDIA? = null
    /**
     * Index into hints. It starts at 1, so the second quote is shown. Clicks only increment it,
     * and the card text is never refreshed after initView.
     */
    var mRandomsIndex = 1
    var hints = LinkedList<Map<String, Any>>()
    /**
     * Four card backgrounds that the change button cycles through.
     */
    var shares = listOf(R.mipmap.bg_share_text1, R.mipmap.bg_share_text2,
            R.mipmap.bg_share_text3, R.mipmap.bg_share_text4)

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<MyToolBar>(R.id.my_toolbar).initToolbar(this, title = "分享 Tell 给好友", showBack = true)

        hints.add(mapOf("title" to "绊在心里的事，说出来，才过得去。", "hint" to "识别二维码下载 Tell \n一起匿名倾诉心事"))
        hints.add(mapOf("title" to "人的心声是绝对不能无视的。", "hint" to "识别二维码下载 Tell \n一起守护解忧杂货店"))
        hints.add(mapOf("title" to "放弃不难，但坚持一定很酷。", "hint" to "识别二维码下载 Tell \n一起扫除世间烦恼"))
        hints.add(mapOf("title" to "能获得幸福的不只索取，还有施予。", "hint" to "识别二维码下载 Tell \n一起扫除世间烦恼"))
        findViewById<TextView>(R.id.tv_share_text_title).text = hints[mRandomsIndex]["title"].toString()
        findViewById<TextView>(R.id.tv_share_text_content).text = hints[mRandomsIndex]["hint"].toString()

        findViewById<LinearLayout>(R.id.ll_share_change).clickWithTrigger {
            mRandomsIndex = mRandomsIndex + 1
            // Adding 4 does not change the result of % 4 for a non-negative index. The first click
            // makes the index 2 and shows shares[2]. The fourth click makes it 5 and shows
            // shares[1].
            val bg = shares[(mRandomsIndex + 4) % 4]
            findViewById<RatioImageView>(R.id.iv_share_text_bg).setImageResource(bg)
        }
    }


    override fun initData() {
        // The QR code is a 60dp square. It encodes a download URL that carries the current
        // AppConstant.USER_ID.
        val bitmap = CodeUtils.createImage("http://download.example/download/APP_DOWNLOAD_ID?userid=${AppConstant.USER_ID}",
                SizeUtils.dp2px(60f), SizeUtils.dp2px(60f), null)

        findViewById<ImageView>(R.id.iv_share_text_qrcode).setImageBitmap(bitmap)

        // All five buttons follow one pattern: check for the client, show a toast and stop if it
        // is missing, otherwise request permissions for that platform. WeChat chat and Moments
        // both check for WeChat, and QQ and Qzone both check for QQ.
        findViewById<RatioImageView>(R.id.dialog_iv_share_wechat).clickWithTrigger {
            if(!AppInstallUtils.isWeixinAvailable(this)){
                ToastUtil.showShort("请下载微信后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(SHARE_MEDIA.WEIXIN)
        }


        findViewById<RatioImageView>(R.id.dialog_iv_share_friends).clickWithTrigger {
            if(!AppInstallUtils.isWeixinAvailable(this)){
                ToastUtil.showShort("请下载微信后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(SHARE_MEDIA.WEIXIN_CIRCLE)
        }

        findViewById<RatioImageView>(R.id.dialog_iv_share_weibo).clickWithTrigger {
            if(!AppInstallUtils.isWeiboAvailable(this)){
                ToastUtil.showShort("请下载微博后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(SHARE_MEDIA.SINA)
        }

        findViewById<RatioImageView>(R.id.dialog_iv_share_qq).clickWithTrigger {
            if(!AppInstallUtils.isQQClientAvailable(this)){
                ToastUtil.showShort("请下载QQ后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(SHARE_MEDIA.QQ)
        }

        findViewById<RatioImageView>(R.id.dialog_iv_share_qq_zone).clickWithTrigger {
            if(!AppInstallUtils.isQQClientAvailable(this)){
                ToastUtil.showShort("请下载QQ后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(SHARE_MEDIA.QZONE)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to the Umeng SDK so it receives the outcome of the platform's share
        // screen.
        super.onActivityResult(requestCode, resultCode, data)
        /** 友盟回调 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    val mPermsStorage = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun requiresPermission(shareMedia: SHARE_MEDIA) {
        currentPlatform = shareMedia
        // If both permissions are already held, the share runs at once. Otherwise the system
        // dialog is shown with the rationale, and the share is deferred to afterPermissionGranted.
        if (!EasyPermissions.hasPermissions(this, *mPermsStorage)) {
            EasyPermissions.requestPermissions(this, "保存图片需要获取存储权限", 1, *mPermsStorage)
        } else {
            saveBitmap()
        }
    }


    /**
     * EasyPermissions calls this for request code 1 once every permission in mPermsStorage is
     * granted. It relies on the forwarding in onRequestPermissionsResult.
     */
    @AfterPermissionGranted(value = 1)
    private fun afterPermissionGranted() {
        saveBitmap()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the settings dialog. An ordinary denial does nothing, and
        // currentPlatform keeps the last choice.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogManager.showWritePermissions(this)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Logs only; the share is started by afterPermissionGranted.
        Logger.i("onPermissionsGranted===>$requestCode")
    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, neither the callbacks nor the annotated method would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun saveBitmap() {
        // 截图时临时使用白色背景，分享后恢复透明
        findViewById<ConstraintLayout>(R.id.cl_share_text)
                .setBackgroundColor(resources.getColor(R.color.white))
        // The white background is set before capture so that transparent areas of the card come
        // out white. It is reset to transparent after the share call, including when no bitmap was
        // made.
        val bitmap = createBitmapFromView(findViewById<ConstraintLayout>(R.id.cl_share_text))

        if (bitmap != null) {
            ShareUtils.shareImage(this, bitmap, currentPlatform!!)
        }
        findViewById<ConstraintLayout>(R.id.cl_share_text)
                .setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * An ImageView holding a BitmapDrawable returns that drawable's own bitmap, ignoring view
     * scaling. Any other view is drawn into a new ARGB_8888 bitmap at its current width and
     * height. The view must already be laid out, because Bitmap.createBitmap throws when either
     * size is 0.
     */
    fun createBitmapFromView(view: View): Bitmap? {
        var bitmap: Bitmap?
        if (view is ImageView) {
            val drawable: Drawable = view.drawable
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
        }
        view.clearFocus()
        bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // Detaches the bitmap from the canvas; the drawn pixels stay in the bitmap.
            canvas.setBitmap(null)
        }
        return bitmap
    }
}
