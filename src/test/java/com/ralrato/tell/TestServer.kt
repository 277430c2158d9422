package com.ralrato.tell

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import tellserver.TellServer

/** The server replacement, one per test JVM (each test class runs in its own JVM); the app's hosts point at it. */
object TestServer {
    val server = TellServer().also { System.setProperty("tell.server", it.start()) }

    /** Logs [userId] in on the server and hands the token to the app as a finished login would. */
    fun login(userId: String): String {
        val token = server.login(userId)
        AppConstant.USER_ID = userId
        AppConstant.setAppToken(token)
        SPUtils.getInstance().put("token", token)
        return token
    }

    /** Runs the main looper (its clock moving on 10 ms a turn) until [done] holds or [timeoutMs] passes; returns whether it held. */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        return true
    }

    /** The text of the app's last toast: ToastUtils shows a picture of it over the screen, so its message view is read. */
    fun lastToast(): CharSequence? {
        val toast = (ToastUtils::class.java.getDeclaredField("sWeakToast").apply { isAccessible = true }.get(null) as WeakReference<*>?)?.get()
        val view = Class.forName("com.blankj.utilcode.util.ToastUtils\$AbsToast").getDeclaredField("mToastView").apply { isAccessible = true }.get(toast ?: return null) as View
        return view.findViewById<TextView>(android.R.id.message).text
    }

    /** Lets the next test's app init ARouter again (it keeps the first app's context otherwise): call it after each test of a class that navigates in more than one. */
    fun resetRouter() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }
}
