/*
 * Follows one light-up call from the host's side. The caller lights the host's fire through the
 * server, and the waiting screen started on the host's device must show the caller and be ringing.
 * Accepting opens the room for that fire, sends code "0" to the caller's socket as LIGHT_UP_RESP,
 * and closes the waiting screen.
 */
package com.ralrato.tell.ui.room

import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 1: a light-up call pushed to the host opens the waiting screen; accepting lights the fire and opens the room. */
@RunWith(RobolectricTestRunner::class)
class LightUpCallTest {
    private val server = TestServer.server

    @Test
    fun hostAcceptsACallAndEntersTheRoom() {
        allowRing()
        online("host")
        val fire = server.registerBonfire("host", "夜谈")
        server.addCoins("caller", 50)
        val caller = server.connect("caller")
        // The app under test is the host's side, so this call from caller starts
        // RoomWaitingActivity here.
        server.call("caller", "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to fire))

        val waiting = Robolectric.buildActivity(RoomWaitingActivity::class.java, startedIntent(RoomWaitingActivity::class.java)).setup().get()
        // The name line puts a fixed prefix before the caller's id.
        assertEquals("火伴caller", waiting.findViewById<TextView>(R.id.tv_room_waiting_name).text.toString())
        assertTrue(waiting.mMediaPlayer.isPlaying)
        waiting.findViewById<TextView>(R.id.btn_room_waiting_enter).performClick()

        assertEquals(fire, startedIntent(RoomActivity::class.java).getStringExtra("ROOM_ID"))
        // caller.next waits for the response on the caller's own socket, and the !! fails if none
        // came.
        assertEquals("0", caller.body(caller.next("LIGHT_UP_RESP")!!).asJsonObject["code"].asString)
        assertTrue(waiting.isFinishing)
    }
}
