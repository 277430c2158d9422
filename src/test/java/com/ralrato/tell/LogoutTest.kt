package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** tell://native_logout: the saved and the held token are gone and the socket is closed. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun nativeLogoutForgetsTheSessionAndClosesTheSocket() {
        TestServer.login("u3")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waiting first means the later disconnect comes from the logout rather than from a socket
        // that never opened.
        assertTrue(TestServer.waitFor { TestServer.server.isConnected("u3") })

        FlutterBoost.instance().open("tell://native_logout", null)

        assertTrue(TestServer.waitFor { !TestServer.server.isConnected("u3") })
        assertEquals("", SPUtils.getInstance().getString("token"))
        assertEquals("", AppConstant.APP_TOKEN)
        assertFalse(AppConstant.IS_LOGIN)
    }
}
