/*
 * Moves one user down the room roles with the back key. Each backAndConfirm presses back and taps
 * the warn button of the newest dialog. The first call ends the talk: userType goes from 4 to 3
 * and the server role becomes AUDIT. A seat taken through the server then makes the user a seat
 * holder with userType 2. The second call ends the seat and leaves the room's leave dialog
 * showing.
 */
package com.ralrato.tell.ui.room

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomLeaveByRoleTest {
    /** Back in the room leaves by role: the talker ends the talk, a seat holder ends the seat, then the visitor's leave dialog opens. */
    @Test
    fun talkerEndsTalkThenSeatHolderEndsSeat() {
        val id = TestServer.litBonfire("o6", "t6")
        TestServer.login("t6")
        val room = TestServer.enterRoom("t6", id)
        // Live member record in the server store; the waits below read its role on each check.
        val me = server.store.bonfires.getValue(id).members.getValue("t6")
        fun backAndConfirm() {
            room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_double_btn_warn).performClick()
        }
        assertEquals(4, room.userType)
        backAndConfirm()
        // The server role, the room's userType and the scoring flag must all hold at once, so a
        // screen that updates before the server, or after it, keeps the wait going.
        waitFor { me.role == "AUDIT" && room.userType == 3 && room.mIsEnableScore }
        // The seat is taken on the server directly; the room learns of it only from the server,
        // hence the wait.
        server.call("t6", "/v2/tell/bonfire/getVoice", mapOf("bonfireId" to id, "role" to "VOICE1"))
        waitFor { room.userType == 2 }
        backAndConfirm()
        // hintDialog is the room's own field, so this waits for the room's leave dialog and not
        // just any dialog.
        waitFor { me.role == "AUDIT" && room.hintDialog?.isShowing == true }
        assertEquals("离开篝火", room.hintDialog!!.findViewById<TextView>(R.id.dialog_tv_title).text.toString())
    }
}
