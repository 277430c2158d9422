package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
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

    /** Runs the main looper until [done] holds or [timeoutMs] passes; returns whether it held. */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return true
    }
}
