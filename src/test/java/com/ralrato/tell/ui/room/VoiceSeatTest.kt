/*
 * Follows a visitor v21 through a voice seat in a lit bonfire: the host's invite is sent through
 * the server, and the visitor's dialogs, mute button and seat views are driven from the room. Each
 * step waits until the server's member record, room.userType and the views agree, with userType 2
 * while seated and 3 as a listener. The RTC engine stub is used both to read the mute and to
 * report a volume.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.UserInfoDialog
import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo
import io.agora.rtc.RtcEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VoiceSeatTest {
    /** A visitor accepts the host's invite, mutes and unmutes, is seen speaking, leaves the seat from the own card and takes a paid seat. */
    @Test
    fun visitorAcceptsInviteMutesSpeaksLeavesAndTakesASeat() {
        TestServer.grantAudio()
        val id = TestServer.litBonfire("o21", "t21")
        // The host first adds 10 wood to the bonfire.
        server.addCoins("o21", 10)
        server.call("o21", "/v2/tell/bonfire/bonfireAddWood", mapOf("bonfireId" to id, "woodNum" to 10))
        // The 5 coins are what the paid seat at the end costs, which leaves the visitor at 0.
        server.addCoins("v21", 5)
        TestServer.login("v21")
        val room = TestServer.enterRoom("v21", id)
        val me = server.store.bonfires.getValue(id).members.getValue("v21")
        fun dialog() = ShadowDialog.getLatestDialog()
        fun seat(view: Int) = room.findViewById<View>(view)
        server.call("o21", "/v2/tell/bonfire/inviteVoice", mapOf("bonfireId" to id, "role" to "VOICE2", "userId" to "v21"))
        waitFor { dialog()?.findViewById<TextView>(R.id.dialog_tv_title)?.text == "小火伴邀请函" }
        tap(R.id.dialog_double_btn_enter)
        waitFor { me.role == "VOICE2" && room.userType == 2 }
        val engine = RtcEngine.current()
        tap(R.id.iv_room_mute, room.window.decorView)
        waitFor { me.isMicrophoneOn == "N" && seat(R.id.iv_room_listeners2_mute).visibility == View.VISIBLE && engine.isLocalAudioMuted }
        tap(R.id.iv_room_mute, room.window.decorView)
        waitFor { me.isMicrophoneOn == "Y" && seat(R.id.iv_room_listeners2_mute).visibility == View.GONE && !engine.isLocalAudioMuted }
        // A volume report for the visitor's agorsUid makes the speaking background of its seat
        // show.
        engine.reportAudioVolumeIndication(arrayOf(AudioVolumeInfo().apply { uid = me.user.agorsUid; volume = 120 }), 120)
        waitFor { seat(R.id.bg_room_listeners2).visibility == View.VISIBLE }

        tap(R.id.hiv_room_listeners2, room.window.decorView)
        waitFor { dialog() is UserInfoDialog }
        tap(R.id.dialog_tv_own_enter)
        tap(R.id.dialog_double_btn_warn)
        waitFor { me.role == "AUDIT" && room.userType == 3 }
        // Tapping the empty first seat offers it with a single button, and confirming takes it as
        // VOICE1.
        tap(R.id.hiv_room_listeners1, room.window.decorView)
        tap(R.id.dialog_only_btn)
        waitFor { me.role == "VOICE1" && room.userType == 2 }
        assertEquals(0, server.coins("v21"))
    }
}
