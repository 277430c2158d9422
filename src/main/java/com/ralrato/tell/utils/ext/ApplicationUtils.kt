package com.ralrato.tell.utils.ext

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Environment
import cn.net.shoot.sharetracesdk.ShareTrace
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.utils.CrashHandler
import com.ralrato.tell.utils.FlutterBoostUtils
import com.ralrato.tell.utils.PushUtils
import com.ralrato.tell.utils.ShareUtils
import com.umeng.commonsdk.UMConfigure
import java.io.File

object ApplicationUtils {

    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"

    /** Starts what the app needs before its first screen: routes, Flutter, push, share, analytics, install links, crash log, socket, activity stack. */
    fun init(application: Application) {
        // Utils.init runs first so Utils.getApp(), used by goToSet and imageDirectory, returns
        // this application.
        Utils.init(application)
        ARouter.init(application)
        // Registered before the other SDKs start, so every activity created afterwards is pushed
        // on create and popped on destroy.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = activity.pushToStack()
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) = activity.popFromStack()
        })
        FlutterBoostUtils.init(application)
        PushUtils.init(application)
        // preInit runs before init, with the same key and channel.
        UMConfigure.preInit(application, UMENG_APP_KEY, "Umeng")
        UMConfigure.init(application, UMENG_APP_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        ShareUtils.init(application)
        ShareTrace.init(application)
        CrashHandler.init(application)
        // getInstance may return null, and then the socket is not set up.
        WebSocketManager.getInstance()?.init(application)
    }

    /** "Y" for true, "N" for false, as the server's switches are written. */
    fun TransformY(value: Boolean): String {
        return if (value) "Y" else "N"
    }

    /** Tells the Flutter pages to reload their lists. */
    fun refreshFlutterList() {
        FlutterBoost.instance().channel().sendEvent("refresh_list", null)
    }

    /** The folder that saved pictures go to: the app's external Pictures folder. */
    val imageDirectory: File?
        get() = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
}
