/*
 * Drives a visitor out of a lit bonfire room through the back key and the leave dialog, then
 * checks on the test server that the visitor is no longer marked present.
 */
package com.ralrato.tell.ui.room

import android.view.KeyEvent
import android.view.View
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomVisitorLeaveTest {
    @Test
    fun visitorLeavesThroughTheLeaveDialog() {
        val id = TestServer.litBonfire("o4", "t4")
        TestServer.login("v4")
        val room = TestServer.enterRoom("v4", id)
        // The back key is expected to bring up a dialog rather than close the room; its warn
        // button is the one that confirms leaving.
        room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_double_btn_warn).performClick()
        // The server is read only after the room is finishing, so the assertion sees the state
        // left by the leave.
        waitFor { room.isFinishing }
        assertFalse(server.store.bonfires.getValue(id).members.getValue("v4").present)
    }
}
