/*
 * Lets the owner close the bonfire after an hour of server time, then reads the summary screen.
 * The back key opens a dialog whose warn button closes the bonfire. The summary activity is then
 * built from the exact intent the room started.
 */
package com.ralrato.tell.ui.room

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomOwnerCloseTest {
    @Test
    fun ownerClosesAndSeesTheSummary() {
        val id = TestServer.litBonfire("o5", "t5")
        TestServer.login("o5")
        val room = TestServer.enterRoom("o5", id)
        // Moves the test server's clock forward 3600 seconds, which is why the duration below
        // begins with 01:00.
        TestServer.server.advance(3600)
        room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_double_btn_warn).performClick()
        waitFor { room.isFinishing }
        val close = Robolectric.buildActivity(RoomCloseActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        fun text(view: Int) = close.findViewById<TextView>(view).text.toString()
        assertEquals("10", text(R.id.tv_room_close_money))
        assertEquals("1", text(R.id.tv_room_close_people))
        // Only the first five characters are compared, which for 3600 seconds is 01:00; anything
        // after them is ignored.
        assertEquals("01:00", text(R.id.tv_room_close_time).take(5))
    }
}
