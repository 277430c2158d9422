/*
 * Walks a visitor with 30 coins through the talker queue of a lit bonfire: opening the list,
 * joining through the join dialog, leaving with a refund, and joining again. openQueue taps the
 * talker count and returns the list's own button, which joins at first and leaves once the visitor
 * is queued. The visitor's member record in the server store is read after each step, and the
 * final setup call checks that the hidden identity was saved on the server.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.JionTalkerDialog
import com.ralrato.tell.dialog.TalkerListDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TalkerQueueTest {
    /** A visitor opens the queue, joins it through the join dialog (30 min, hidden, voice changer, priced by joinCoin), leaves it refunded, and joins again with those saved settings. */
    @Test
    fun visitorJoinsAndLeavesTheQueue() {
        TestServer.grantAudio()
        val id = TestServer.litBonfire("o11", "t11")
        server.addCoins("v11", 30)
        TestServer.login("v11")
        val room = TestServer.enterRoom("v11", id)
        val me = server.store.bonfires.getValue(id).members.getValue("v11")
        fun openQueue(): View {
            tap(R.id.tv_room_talker_count, room.window.decorView)
            waitFor { ShadowDialog.getLatestDialog() is TalkerListDialog }
            return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_own_enter)
        }
        openQueue().performClick()
        waitFor { ShadowDialog.getLatestDialog() is JionTalkerDialog }
        val join = ShadowDialog.getLatestDialog()
        // The price label fills in asynchronously and reads 10 coins before a longer time is
        // picked.
        waitFor { join.findViewById<TextView>(R.id.dialog_btn_audio_story_start_hint).text == "花费 10 硬币" }
        // The second time option gives an estimate of 1800 s (30 min), and the two toggles give
        // isIdentity N and changeOfVoice JUVENILE.
        listOf(R.id.ll_audio_story_bonfire2, R.id.fl_identity_open, R.id.fl_voice_change_open).forEach { join.findViewById<View>(it).performClick() }
        join.findViewById<CheckBox>(R.id.dialog_cb_audio_readed).isChecked = true
        join.findViewById<View>(R.id.dialog_btn_audio_story_start).performClick()
        waitFor { me.role == "OUT_LINE" }
        // The 30 min join cost 20 of the 30 coins, leaving 10.
        assertEquals(listOf(1800, "N", "JUVENILE", 10), listOf(me.estimate, me.isIdentity, me.changeOfVoice, server.coins("v11")))
        val leave = openQueue()
        // The same button changes its label once the list knows the visitor is queued.
        waitFor { (leave as TextView).text == "离开倾诉队列" }
        leave.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_double_btn_warn).performClick()
        waitFor { me.role == "AUDIT" }
        assertEquals(30, server.coins("v11"))

        // the new join dialog keeps the saved voice changer and hidden identity when only the time changes
        openQueue().performClick()
        // The identity check ensures a fresh join dialog is read and not the old one.
        waitFor { ShadowDialog.getLatestDialog().let { it is JionTalkerDialog && it !== join } }
        val again = ShadowDialog.getLatestDialog()
        waitFor { again.findViewById<View>(R.id.tv_audio_time2).isSelected } // the saved 30 min arrived
        again.findViewById<View>(R.id.ll_audio_story_bonfire1).performClick()
        again.findViewById<View>(R.id.dialog_btn_audio_story_start).performClick()
        waitFor { me.role == "OUT_LINE" }
        // The 900 s (15 min) join costs 10, so 30 becomes 20, and the untouched identity and voice
        // settings keep their saved values.
        assertEquals(listOf(900, "N", "JUVENILE", 20), listOf(me.estimate, me.isIdentity, me.changeOfVoice, server.coins("v11")))
        // bofireUserSetUp reads the stored settings back from the server.
        assertEquals("N", server.call("v11", "/v2/tell/bonfire/bofireUserSetUp")["data"].asJsonObject["isIdentity"].asString)
    }

}
