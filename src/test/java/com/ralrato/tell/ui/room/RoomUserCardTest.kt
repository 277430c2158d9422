/*
 * Runs the owner's actions on two seat holders' user cards. Both holders get 5 coins and take
 * seats through the server before the owner enters: s9 on VOICE1 with its microphone off, r9 on
 * VOICE3. On s9's card the owner turns off the microphone permission, opens the complaint screen
 * and turns off voice with cancel plus a cause, which leaves s9 in AUDIT with 0 coins. On r9's
 * card the hint's enter button does the same but returns the 5 coins. The owner's userType stays
 * 1.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.dialog.InputCauseDialog
import com.ralrato.tell.dialog.UserInfoDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomUserCardTest {
    /** The owner opens a seat holder's card: the mute switch, the complaint screen, then voice switched off with no refund and a cause; another seat holder's voice is switched off with the refund. */
    @Test
    fun ownerSwitchesComplainsAndKicksASeatHolderWithACause() {
        val id = TestServer.litBonfire("o9", "t9")
        server.addCoins("s9", 5)
        server.addCoins("r9", 5)
        listOf("bonfire/join" to emptyMap(), "bonfire/getVoice" to mapOf("role" to "VOICE1"), "bonfire/setMicrophone" to mapOf("isMicrophoneOn" to "N"))
            .forEach { (path, p) -> server.call("s9", "/v2/tell/$path", p + ("bonfireId" to id)) }
        listOf("bonfire/join" to emptyMap(), "bonfire/getVoice" to mapOf("role" to "VOICE3"))
            .forEach { (path, p) -> server.call("r9", "/v2/tell/$path", p + ("bonfireId" to id)) }
        TestServer.login("o9")
        val room = TestServer.enterRoom("o9", id)
        // Live member record in the server store, read again by the waits below.
        val seat = server.store.bonfires.getValue(id).members.getValue("s9")
        // The seat label's tag holds the seated user id; waiting for both the tag and userType 1
        // makes sure the seat and the owner role are on screen before the tap.
        waitFor { room.findViewById<TextView>(R.id.tv_room_listeners1).tag == "s9" && room.userType == 1 }
        room.findViewById<View>(R.id.hiv_room_listeners1).performClick()
        waitFor { ShadowDialog.getLatestDialog() is UserInfoDialog }
        val card = ShadowDialog.getLatestDialog() as UserInfoDialog
        assertEquals(UserInfoDialog.UserInfoDialogType.OWN_VOICE, card.mBottomDialogType)
        card.findViewById<View>(R.id.fl_allow_mute).performClick()
        // The switch changes allowMicrophoneOn, not the microphone flag that s9 set to N itself.
        waitFor { seat.allowMicrophoneOn == "N" }
        card.findViewById<View>(R.id.dialog_iv_voice_complaint).performClick()
        // The complaint screen is checked only through the started intent and its USER_ID extra.
        val complaint = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RoomComplaintActivity::class.java.name, complaint.component?.className)
        assertEquals("s9", complaint.getStringExtra("USER_ID"))
        // Turning voice off opens a hint dialog; its cancel button, then the cause dialog's enter,
        // cut the voice without giving coins back.
        card.findViewById<View>(R.id.fl_allow_audio).performClick()
        (ShadowDialog.getLatestDialog() as HintDialog).findViewById<View>(R.id.dialog_double_btn_cancel).performClick()
        (ShadowDialog.getLatestDialog() as InputCauseDialog).findViewById<View>(R.id.dialog_btn_cause_enter).performClick()
        waitFor { seat.role == "AUDIT" && seat.isVoice == "N" }
        // 0 coins: none of the 5 granted came back on the cancel path.
        assertEquals(0, server.coins("s9"))
        // Waits until mOutVoice holds a value, so the check below runs after the voice cut has
        // reached the room.
        TestServer.await { room.viewModel.mOutVoice.value }
        assertEquals(1, room.userType) // the host stays the host

        val refunded = server.store.bonfires.getValue(id).members.getValue("r9")
        waitFor { room.findViewById<TextView>(R.id.tv_room_listeners3).tag == "r9" }
        room.findViewById<View>(R.id.hiv_room_listeners3).performClick()
        // The filter picks the card for r9 that is still showing, because s9's older card is also
        // among the shown dialogs.
        TestServer.await { ShadowDialog.getShownDialogs().lastOrNull { it is UserInfoDialog && it.mUserId == "r9" && it.isShowing } }
            .findViewById<View>(R.id.fl_allow_audio).performClick()
        TestServer.await { ShadowDialog.getShownDialogs().lastOrNull { it is HintDialog && it.isShowing } }
            .findViewById<View>(R.id.dialog_double_btn_enter).performClick() // 退还
        // On the enter path r9 ends with its 5 coins again.
        waitFor { refunded.role == "AUDIT" && refunded.isVoice == "N" && server.coins("r9") == 5 }
    }
}
