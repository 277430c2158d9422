/*
 * Runs the host's side of the talker queue on a bonfire lit by t12: removing one queued user,
 * clearing the rest, stopping the queue, then ending three talks in turn through each talker's
 * card. Local helpers queue users (10 coins each, join, then joinPourOut for 900 s), read a
 * member's role from the server store, and count the rows of an open TalkerListDialog. Each step
 * waits until the server role and the dialog agree before the next tap.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.InputCauseDialog
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.dialog.UserInfoDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TalkerQueueHostTest {
    /** The host removes one queued user and clears the rest (both refunded), stops the queue, and ends talks: burnt (no refund), just begun without refund (with a cause) and with refund. */
    @Test
    fun hostRemovesClearsStopsAndEndsTalks() {
        val id = TestServer.litBonfire("o12", "t12")
        val b = server.store.bonfires.getValue(id)
        fun queue(vararg users: String) = users.forEach {
            server.addCoins(it, 10)
            server.call(it, "/v2/tell/bonfire/join", mapOf("bonfireId" to id))
            server.call(it, "/v2/tell/bonfire/joinPourOut", mapOf("bonfireId" to id, "estimatePourOutTime" to 900))
        }
        fun role(user: String) = b.members.getValue(user).role
        fun dialog() = ShadowDialog.getLatestDialog()
        // This is null unless the latest dialog is the queue list, so a comparison with a count
        // fails while another dialog is on top.
        fun rows() = (dialog() as? TalkerListDialog)?.talkerAdapter?.data?.size
        queue("q1", "q2")
        TestServer.grantAudio()
        TestServer.login("o12")
        val room = TestServer.enterRoom("o12", id)
        tap(R.id.tv_room_talker_count, room.window.decorView)
        // Three rows here; the delete on row 1 is expected to hit q1.
        waitFor { rows() == 3 }
        tap(R.id.item_talker_queue_delete, dialog().findViewById<RecyclerView>(R.id.dialog_rv_list).findViewHolderForAdapterPosition(1)!!.itemView)
        tap(R.id.dialog_double_btn_warn)
        waitFor { role("q1") == "AUDIT" && rows() == 2 }
        tap(R.id.dialog_tv_list_second_enter)
        tap(R.id.dialog_double_btn_warn)
        waitFor { role("q2") == "AUDIT" && rows() == 1 }
        // Each queued user was given 10 coins, spent them to join, and holds 10 again, so both
        // were refunded.
        assertEquals(listOf(10, 10), listOf(server.coins("q1"), server.coins("q2")))
        queue("q3", "q4")
        tap(R.id.dialog_tv_own_enter)
        tap(R.id.dialog_double_btn_warn)
        waitFor { b.isStop == "Y" && dialog().findViewById<TextView>(R.id.dialog_tv_own_enter)?.text == "已停止排队" }

        fun endTalk(talker: String, button: Int) {
            // The voice seat's tag names the current talker, and the next talker has to be up
            // before its card is opened.
            waitFor { room.findViewById<View>(R.id.tv_room_voice).tag == talker }
            tap(R.id.hiv_room_voice, room.window.decorView)
            waitFor { dialog() is UserInfoDialog }
            tap(R.id.dialog_iv_room_please_leave)
            tap(button)
        }
        // Server time moves on 60 s so that t12's talk has run long enough to end with no refund.
        server.advance(60)
        endTalk("t12", R.id.dialog_double_btn_warn)
        b.members.getValue("q3").talkStart = server.store.now() + 60_000 // a talk that has not burnt yet
        // Cancel on the end dialog leads to a cause dialog and no refund, so q3 ends at 0.
        endTalk("q3", R.id.dialog_double_btn_cancel)
        waitFor { dialog() is InputCauseDialog }
        tap(R.id.dialog_btn_cause_enter)
        b.members.getValue("q4").talkStart = server.store.now() + 60_000
        // Enter ends the talk with the refund, so q4 is back at 10.
        endTalk("q4", R.id.dialog_double_btn_enter)
        waitFor { listOf("t12", "q3", "q4").all { role(it) == "AUDIT" } }
        assertEquals(listOf(10, 0, 10), listOf("t12", "q3", "q4").map { server.coins(it) }) // t12 paid 10 of its 20 to light
    }
}
