/*
 * Builds two bonfires: an older one where the visitor joins and files two consultations, and the
 * current one where the talker adds 5 wood. In the current room the visitor likes the bonfire from
 * the about dialog and checks both tabs of the user list dialog. The visitor then picks a
 * consultation from the mailbox and sends it. Finally the owner publishes it, and the room's
 * advisory row takes it up. Each wait reads the store record b again.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.dialog
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.AboutBonfireDialog
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.dialog.UserListDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomVisitorExtrasTest {
    /** A visitor likes the bonfire, reads the reward and online lists, shows a consultation from the mailbox and sees it shared. */
    @Test
    fun visitorLikesListsAndAddsAConsultationFromTheMailbox() {
        val old = TestServer.litBonfire("p13", "q13")
        server.call("v13", "/v2/tell/bonfire/join", mapOf("bonfireId" to old))
        // Filed on the old bonfire; the mailbox below picks one of these, and the copy sent must
        // carry its body.
        listOf("一个故事", "另一个故事").forEach { server.call("v13", "/v2/tell/bonfire/seek/add", mapOf("bonfireId" to old, "seekBody" to it, "userIsPub" to "Y")) }
        val id = TestServer.litBonfire("o13", "t13")
        // The first tab below is expected to list only t13, the user who adds wood here.
        server.call("t13", "/v2/tell/bonfire/bonfireAddWood", mapOf("bonfireId" to id, "woodNum" to 5))
        TestServer.login("v13")
        val room = TestServer.enterRoom("v13", id)
        val b = server.store.bonfires.getValue(id)
        // The name row is tapped only after room info has loaded.
        waitFor { room.roomInfoBean != null }
        room.findViewById<View>(R.id.ll_room_name).performClick()
        dialog<AboutBonfireDialog>().findViewById<View>(R.id.dialog_tv_about_like).performClick()
        waitFor { b.room.likes["v13"]?.isLike == "Y" }

        room.findViewById<View>(R.id.ll_room_people_count).performClick()
        val lists = dialog<UserListDialog>()
        waitFor { lists.mAdapter.data.map { it.userId } == listOf("t13") }
        (lists.findViewById<ViewGroup>(R.id.common_tab_layout).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        waitFor { lists.mAdapter.data.size == 3 }
        assertEquals("3 人在线", lists.findViewById<TextView>(R.id.tv_layout_hint).text.toString())
        // Closed before the mailbox is opened, so the later dialog lookups do not land on this
        // list.
        lists.dismiss()

        room.findViewById<View>(R.id.iv_room_complian).performClick()
        val mail = dialog<ConsultationDialog>()
        val rows = mail.findViewById<RecyclerView>(R.id.dialog_consultation_list)
        // Position 1 has no holder until its row is bound, so the click waits for it.
        waitFor { rows.findViewHolderForAdapterPosition(1) != null }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        mail.findViewById<View>(R.id.dialog_consultation_detail_send).performClick()
        // singleOrNull passes only when exactly one consultation exists on the current bonfire and
        // it has the chosen row's body.
        waitFor { b.seeks.singleOrNull()?.body == "一个故事" }

        // The owner publishes through the server; the room sees this only from the server, hence
        // the wait on the title field.
        server.call("o13", "/v2/tell/bonfire/seek/update", mapOf("bonfireId" to id, "bonfireSeekId" to b.seeks[0].id, "bonfireMainIsPub" to "Y"))
        waitFor { room.mConsultationDialogTitle.isNotEmpty() }
        room.findViewById<View>(R.id.ll_room_advisory).performClick()
        // The title is compared exactly, including its two spaces.
        assertEquals("我  分享的咨询", dialog<ConsultationDialog>().findViewById<TextView>(R.id.dialog_consultation_title).text.toString())
    }
}
