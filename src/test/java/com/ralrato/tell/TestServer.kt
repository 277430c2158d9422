package com.ralrato.tell

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import java.time.Duration
import org.robolectric.Shadows.shadowOf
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
}

/** Runs the main looper, its clock 50 ms a turn, until [done] holds or [seconds] pass; returns [done]. */
fun waitFor(seconds: Int = 5, done: () -> Boolean): Boolean {
    repeat(seconds * 20) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }
    return done()
}
