/*
 * Configures the Umeng share SDK with per-platform app credentials and shares a single image to
 * one chosen platform. init has to run before shareImage because it registers the platform keys
 * and the file provider authority. shareImage wraps several image types in a UMImage and only logs
 * the share callbacks, so callers are never told whether a share succeeded.
 */
package com.ralrato.tell.utils

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File

/**
 * 分享工具类
 */
object ShareUtils {
    const val wxAppKey = "WX_APP_ID_PLACEHOLDER"
    const val wxAppSecret = "WX_APP_SECRET_PLACEHOLDER"
    const val qqAppKey = "QQ_APP_ID_PLACEHOLDER"
    const val qqAppSecret = "QQ_APP_SECRET_PLACEHOLDER"
    const val wbAppKey = "WB_APP_KEY_PLACEHOLDER"
    const val wbAppSecret = "WB_APP_SECRET_PLACEHOLDER"
    /**
     * Redirect address passed to the Sina Weibo configuration below.
     */
    const val redirectURL = "http://mobile.umeng.com/social"

    fun init(application: Application?) {
        UMShareAPI.get(application)
        PlatformConfig.setWeixin(wxAppKey, wxAppSecret)
        PlatformConfig.setSinaWeibo(
            wbAppKey,
            wbAppSecret,
            redirectURL
        )
        PlatformConfig.setQQZone(qqAppKey, qqAppSecret)
        // QQ and WeChat are both given the same FileProvider authority for shared files.
        PlatformConfig.setQQFileProvider("com.ralrato.tell.fileprovider")
        PlatformConfig.setWXFileProvider("com.ralrato.tell.fileprovider")
    }

    /**
     * 创建分享图片
     */
    fun shareImage(
        activity: Activity,
        image: Any,
        platform: SHARE_MEDIA
    ) {
        // Picks the UMImage constructor by runtime type: File, String, Bitmap, Int or ByteArray.
        // Each check is independent, and a value of any other type leaves shareImg null, which is
        // then passed to withMedia as it is.
        var shareImg: UMImage? = null
        if (image is File) {
            shareImg = UMImage(activity, image)
        }
        if (image is String) {
            shareImg = UMImage(activity, image)
        }
        if (image is Bitmap) {
            shareImg = UMImage(activity, image)
        }
        if (image is Int) {
            shareImg = UMImage(activity, image)
        }
        if (image is ByteArray) {
            shareImg = UMImage(activity, image)
        }
        ShareAction(activity)
            .withMedia(shareImg)
            .setPlatform(platform)
            .withText("")
            .setCallback(object : UMShareListener {
                override fun onResult(platform: SHARE_MEDIA?) {
                    Logger.i("ShareUtils-----onResult")
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                    Logger.i("ShareUtils-----onCancel")
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    Logger.i("ShareUtils-----onError" + t?.message)
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                    Logger.i("ShareUtils-----onStart" + platform)
                }
            })
            .share()
    }
}
