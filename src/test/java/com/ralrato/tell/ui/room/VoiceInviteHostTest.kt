/*
 * Plays the host of a lit bonfire against a listener w22 who holds a socket connection of its own
 * on the test server, so the pushes sent to it can be read. The host's mute is checked against the
 * RTC engine and the server member. A seat tap is tried with no wood and then with 10, and the
 * invite pushed to w22 is refused through the server so the host's resulting dialog can be
 * checked.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.InviteFriendDialog
import io.agora.rtc.RtcEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VoiceInviteHostTest {
    /** The host mutes on the device only; it can't invite below 10 wood; with 10 it picks a listener from the audit list, who gets the invite, refuses, and the host is told. */
    @Test
    fun hostInvitesAListenerWhoRefuses() {
        val id = TestServer.litBonfire("o22", "t22")
        server.call("w22", "/v2/tell/bonfire/join", mapOf("bonfireId" to id))
        // connect gives w22 its own socket, so the INVITE_USER_VOICE push can be read from it.
        val invitee = server.connect("w22")
        TestServer.grantAudio()
        TestServer.login("o22")
        val room = TestServer.enterRoom("o22", id)
        fun dialog() = ShadowDialog.getLatestDialog()
        fun text(view: Int) = dialog()?.findViewById<TextView>(view)?.text?.toString()
        tap(R.id.iv_room_mute, room.window.decorView)
        assertEquals(true, RtcEngine.current().isLocalAudioMuted) // the host's mute stays on the device
        tap(R.id.iv_room_mute, room.window.decorView)
        // After the second tap the engine is unmuted and the server member's microphone is still
        // Y.
        assertEquals(listOf(false, "Y"), listOf(RtcEngine.current().isLocalAudioMuted, server.store.bonfires.getValue(id).members.getValue("o22").isMicrophoneOn))
        tap(R.id.hiv_room_listeners1, room.window.decorView)
        assertEquals("柴堆剩余木柴不足", text(R.id.dialog_tv_title))
        server.addCoins("w22", 10)
        // w22 adds the 10 wood, and the room's counter must show them before the seat is tapped
        // again.
        server.call("w22", "/v2/tell/bonfire/bonfireAddWood", mapOf("bonfireId" to id, "woodNum" to 10))
        waitFor { room.findViewById<TextView>(R.id.tv_room_bonfire_count_zero).text == "10" }
        tap(R.id.hiv_room_listeners1, room.window.decorView)
        // One row: w22 is the only user who joined as a listener.
        waitFor { (dialog() as? InviteFriendDialog)?.mAdapter?.data?.size == 1 }
        tap(R.id.tv_invite_enter)
        var invite: JsonObject? = null
        // The matching push is kept in invite once next returns one.
        waitFor { invitee.next("INVITE_USER_VOICE", 20)?.also { invite = it } != null }
        // The invite names VOICE1, the seat behind the tapped first listener slot.
        assertEquals("VOICE1", invitee.body(invite!!).asJsonObject["params"].asJsonObject["role"].asString)
        server.call("w22", "/v2/tell/bonfire/refuseInviteVoice", mapOf("bonfireId" to id, "role" to "VOICE1", "userId" to "w22"))
        waitFor { text(R.id.dialog_tv_title) == "邀请受阻提示" }
        assertEquals("火伴w22 未响应邀请。请尝试邀请其它小火伴。", text(R.id.tv_content))
    }
}
