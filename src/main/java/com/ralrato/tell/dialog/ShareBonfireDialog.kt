/*
 * Bottom-sheet dialog that shares a snapshot of its own content to one of five social platforms.
 * Each icon tap first checks that the target app is installed, then requiresPermission(platform)
 * posts an EventUplog on RxBus, remembers the platform and an icon code, and either renders at
 * once or asks for storage permissions. Rendering paints the share area on white into a bitmap,
 * hands it to ShareUtils for currentPlatform, restores transparency and dismisses. Permission
 * callbacks go through openShare, which shows a confirmation icon picked from mClickType before
 * rendering. setTitle, setHint and setShowIcon return the dialog so calls can be chained.
 */
package com.ralrato.tell.dialog

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.AppInstallUtils
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ShareUtils
import com.ralrato.tell.utils.SizeUtil
import com.ralrato.tell.utils.ToastUtil
import com.umeng.socialize.bean.SHARE_MEDIA

import net.soulwolf.widget.ratiolayout.widget.RatioImageView

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class ShareBonfireDialog(var activity: Activity): BaseBottomDialog(activity), EasyPermissions.PermissionCallbacks {

    /**
     * Set by requiresPermission before any render; saveBitmap force-unwraps it, so rendering has
     * to follow a platform tap.
     */
    var currentPlatform: SHARE_MEDIA? = null

    /**
     * Icon code read by openShare: 1 for Weibo, 2 for WeChat chat or moments, 3 for QQ or QZone.
     */
    var mClickType: Int = 1
    /**
     * Both permissions must be held for hasPermissions to pass, and the same array is passed to
     * each request.
     */
    val mPermsStorage = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun layoutId(): Int {
        return R.layout.dialog_share_wood
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        findViewById<RatioImageView>(R.id.dialog_iv_share_wechat).clickWithTrigger {
            if (!AppInstallUtils.isWeixinAvailable(context)) {
                ToastUtil.showShort("请下载微信后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(
                SHARE_MEDIA.WEIXIN
            )
        }
        findViewById<RatioImageView>(R.id.dialog_iv_share_friends).clickWithTrigger {
            if (!AppInstallUtils.isWeixinAvailable(context)) {
                ToastUtil.showShort("请下载微信后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
        }
        findViewById<RatioImageView>(R.id.dialog_iv_share_weibo).clickWithTrigger {
            if (!AppInstallUtils.isWeiboAvailable(context)) {
                ToastUtil.showShort("请下载微博后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(
                SHARE_MEDIA.SINA
            )
        }
        findViewById<RatioImageView>(R.id.dialog_iv_share_qq).clickWithTrigger {
            if (!AppInstallUtils.isQQClientAvailable(context)) {
                ToastUtil.showShort("请下载QQ后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(
                SHARE_MEDIA.QQ
            )
        }
        findViewById<RatioImageView>(R.id.dialog_iv_share_qq_zone).clickWithTrigger {
            if (!AppInstallUtils.isQQClientAvailable(context)) {
                ToastUtil.showShort("请下载QQ后再进行分享")
                return@clickWithTrigger
            }
            requiresPermission(
                SHARE_MEDIA.QZONE
            )
        }

    }


    /**
     * Request code 1 ties this method to the storage request, so EasyPermissions can run it again
     * once both permissions are granted.
     */
    @AfterPermissionGranted(1)
    private fun saveBitmap() {
        // The white fill is applied only while drawing so the shared image has no transparent
        // areas; it is reset to transparent afterwards.
        findViewById<ConstraintLayout>(R.id.cl_share_bitmap).setBackgroundColor(context.resources.getColor(R.color.white))
        val bitmap = createBitmapFromView(findViewById<ConstraintLayout>(R.id.cl_share_bitmap))
        bitmap?.apply {
            // A null bitmap skips sharing, but the dialog is still dismissed below.
            ShareUtils.shareImage(activity, this, currentPlatform!!)
        }
        findViewById<ConstraintLayout>(R.id.cl_share_bitmap).setBackgroundColor(context.resources.getColor(R.color.transparent))
        dismiss()
    }

    /**
     * Returns an ImageView's own bitmap when it already holds a BitmapDrawable; otherwise draws
     * the view at its current laid-out width and height into a new ARGB_8888 bitmap.
     * Bitmap.createBitmap throws for a zero width or height, so the view must already be laid out.
     */
    fun createBitmapFromView(view: View): Bitmap? {
        if (view is ImageView) {
            val drawable = view.drawable
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
        }
        view.clearFocus()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        if (null != bitmap) {
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // Detaches the bitmap from the canvas once drawing is done.
            canvas.setBitmap(null)
        }

        return bitmap
    }


    private fun requiresPermission(platform: SHARE_MEDIA) {

        // Posts the bonfire id, platform name and user id on every accepted tap, before any
        // permission check, so the event is sent even if sharing never completes.
        RxBus.getInstance().post(EventUplog("181",
            mapOf(
                "bonfireId" to AppConstant.BORNFIRE_ID,
                "platform" to platform.getName(),
                "userId" to AppConstant.mGlobalOutUserId
            )))
        currentPlatform = platform
        // For example QZONE gives 3, WEIXIN_CIRCLE falls to else and gives 2, and SINA gives 1.
        mClickType = when (platform) { SHARE_MEDIA.SINA -> 1; SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE -> 3; else -> 2 }
        // Shares directly when both permissions are already held; otherwise the system prompt
        // is shown and the share continues from a callback.
        if (!EasyPermissions.hasPermissions(context, *mPermsStorage)) {
            EasyPermissions.requestPermissions(
                activity,
                "保存图片需要获取存储权限",
                1,
                *mPermsStorage
            )
        } else {
            saveBitmap()
        }
    }

    fun setTitle(title: String): ShareBonfireDialog {
        findViewById<TextView>(R.id.tv_share_title).text = title
        return this
    }

    /**
     * Walks the string one character at a time and gives each ASCII digit its own span, so "Scan
     * in 3 days" styles only index 8. The result is never null; an empty string gives an empty
     * builder.
     */
    fun setNumBold(str: String): SpannableStringBuilder? {
        val spannable = SpannableStringBuilder(str)
        val strLen = str.length
        for (i in 0 until strLen) {
            if (str[i] in '0'..'9') {
                val clickableSpan = object : ClickableSpan() {
                    // Digits are drawn in the main colour at 16sp, fake bold and without
                    // underline; onClick does nothing, so the span only changes how the text
                    // looks.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = context.resources.getColor(R.color.mainColor)
                        ds.isUnderlineText = false
                        ds.textSize = SizeUtil.sp2px(16f)
                        ds.isFakeBoldText = true
                    }

                    override fun onClick(widget: View) {
                    }
                }
                spannable.setSpan(clickableSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    fun setHint(hint: String): ShareBonfireDialog {
        // Digits in the hint are highlighted through setNumBold.
        findViewById<TextView>(R.id.dialog_tv_share_qr_hint).text = setNumBold(hint)
        return this
    }

    fun setShowIcon(iconId: Int): ShareBonfireDialog {
        findViewById<RatioImageView>(R.id.iv_share_bg).setImageResource(iconId)
        return this
    }

    /**
     * Shares request code 1 with saveBitmap; this overload checks the same permissions and goes to
     * openShare instead of rendering directly.
     */
    @AfterPermissionGranted(1)
    private fun requiresPermission() {
        if (!EasyPermissions.hasPermissions(context, *mPermsStorage)) {
            EasyPermissions.requestPermissions(
                activity,
                "请先获取存储权限",
                1,
                *mPermsStorage
            )
        } else {
            openShare()
        }
    }

    /**
     * Any grant, for any request code, leads to openShare.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openShare()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    private fun openShare() {
        // Values outside 1 to 3 show nothing and do not render.
        when (mClickType) {
            1 -> {
                DialogManager.showShareEnter(context, R.mipmap.icon_share_weibo)
                saveBitmap()
            }
            2 -> {
                DialogManager.showShareEnter(context, R.mipmap.icon_share_wechat)
                saveBitmap()
            }
            3 -> {
                DialogManager.showShareEnter(context, R.mipmap.icon_share_qq)
                saveBitmap()
            }
        }
    }

    /**
     * Runs openShare for every result, whatever the request code or grant outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        openShare()
    }
}
