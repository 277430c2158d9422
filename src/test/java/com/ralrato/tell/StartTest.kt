/*
 * With a server-issued token saved in preferences, starting MainActivity must accept it, set the
 * app's token and login flag, connect u1's socket, and send a non-empty push client ID that the
 * server stores for u1. The test also requires TellViewPlugin to be among the plugins registered
 * with FlutterBoost's engine.
 */
package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.flutter.TellViewPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start with a saved token: checked on the server, then the socket opens and the push id is registered. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun savedTokenIsCheckedThenSocketAndPushIdFollow() {
        val server = TestServer.server
        val token = server.login("u1")
        SPUtils.getInstance().put("token", token)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Polled rather than asserted, since the token check, the socket and the push registration
        // finish after setup returns.
        assertTrue(TestServer.waitFor { main.isUpCid && server.isConnected("u1") })
        assertEquals(token, AppConstant.APP_TOKEN)
        assertTrue(AppConstant.IS_LOGIN)
        assertTrue(AppConstant.GETUI_CID.isNotEmpty())
        assertEquals(AppConstant.GETUI_CID, synchronized(server.store) { server.store.users.getValue("u1").cltId })
        assertTrue(FlutterBoost.instance().engineProvider().pluginKeys.contains(TellViewPlugin::class.java.canonicalName))
    }
}
