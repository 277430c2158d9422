/*
 * Drives a visitor with no coins through three paid actions and expects each one to end in a new
 * PayDialog. The local toShop helper taps the entry views, waits for the shortage dialog, confirms
 * it, and then waits for a pay dialog other than the one shown before. The queue path is done by
 * hand because it goes through the talker list and the join dialog's own pay button.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.JionTalkerDialog
import com.ralrato.tell.dialog.PayDialog
import com.ralrato.tell.dialog.TalkerListDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotEnoughCoinsTest {
    /** With no coins, adding wood, taking a seat and joining the queue each lead to the coin shop. */
    @Test
    fun woodSeatAndQueueLeadToTheShop() {
        TestServer.grantAudio()
        val id = TestServer.litBonfire("o81", "t81")
        TestServer.login("v81")
        val room = TestServer.enterRoom("v81", id)
        fun dialog() = ShadowDialog.getLatestDialog()
        fun toShop(vararg steps: Int) {
            val before = dialog()
            // Only the first id is looked up in the room's window; the later ids use tap's default
            // lookup.
            steps.forEachIndexed { i, view -> if (i == 0) tap(view, room.window.decorView) else tap(view) }
            waitFor { dialog()?.findViewById<TextView>(R.id.dialog_tv_title)?.text == "硬币不足" }
            tap(R.id.dialog_double_btn_enter)
            // The identity check matters because the second call would otherwise pass on the pay
            // dialog left open by the first call.
            waitFor { dialog() is PayDialog && dialog() !== before }
        }
        toShop(R.id.iv_room_support, R.id.dialog_tv_support_enter)
        toShop(R.id.hiv_room_listeners1, R.id.dialog_only_btn)

        // Kept so that the last wait can tell the queue's pay dialog apart from this one.
        val shop = dialog()
        tap(R.id.tv_room_talker_count, room.window.decorView)
        waitFor { dialog() is TalkerListDialog }
        tap(R.id.dialog_tv_own_enter)
        // Waits for the expected hint text in the join dialog before its pay button is tapped.
        waitFor { (dialog() as? JionTalkerDialog)?.findViewById<TextView>(R.id.dialog_btn_audio_story_start_hint)?.text == "还需 10 硬币" }
        tap(R.id.dialog_btn_audio_story_pay)
        waitFor { dialog() is PayDialog && dialog() !== shop }
    }
}
