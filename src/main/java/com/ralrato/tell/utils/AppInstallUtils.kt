/*
 * Checks whether the WeChat, Weibo and QQ apps are installed by asking the package manager for
 * each one's package info.
 */
package com.ralrato.tell.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the apps that sharing goes through are installed.
 */
object AppInstallUtils {

    fun isWeixinAvailable(context: Context): Boolean = isInstalled(context, "com.tencent.mm")

    fun isWeiboAvailable(context: Context): Boolean = isInstalled(context, "com.sina.weibo")

    fun isQQClientAvailable(context: Context): Boolean = isInstalled(context, "com.tencent.mobileqq")

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            // The lookup throws this for an absent package, which becomes false; the returned info
            // itself is never read.
            false
        }
    }
}
