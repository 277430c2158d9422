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

    /** Idles the main looper until [get] gives a value other than null or false (the app's requests run on other threads). */
    fun <T : Any> await(ms: Long = 10_000, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (true) {
            ShadowLooper.idleMainLooper()
            get()?.takeIf { it != false }?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
