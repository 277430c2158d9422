package com.ralrato.tell

import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.ui.room.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** tell://native_login: the token is saved, the socket opens and the room the user was last in is opened again. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun nativeLoginSavesTokenConnectsAndRejoinsTheLastRoom() {
        val server = TestServer.server
        val bonfire = server.registerBonfire("host", "夜谈")
        server.addCoins("u2", 100)
        server.call("u2", "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to bonfire))
        server.call("host", "/v2/tell/bonfire/lightUpMain", mapOf("bonfireId" to bonfire, "lightUpUserId" to "u2", "lightUp" to "Y"))
        SPUtils.getInstance().put("room_id", bonfire)
        SPUtils.getInstance().put("native_user_id", "u2")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        FlutterBoost.instance().open("tell://native_login", mapOf("userId" to "u2"))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        var room: Intent? = null
        // The elvis keeps the first started activity, since nextStartedActivity removes it from
        // the queue; polling continues until the socket also connects.
        assertTrue(TestServer.waitFor { room = room ?: app.nextStartedActivity; room != null && server.isConnected("u2") })
        assertEquals(RoomActivity::class.java.name, room!!.component!!.className)
        assertEquals(bonfire, room!!.getStringExtra("ROOM_ID"))
        // Read under the store's lock, then compared with the token that preferences saved.
        assertEquals(synchronized(server.store) { server.store.users.getValue("u2").token }, SPUtils.getInstance().getString("token"))
    }
}
