/*
 * Checks which layout the user card picks for a visitor. The visitor joins and posts a message
 * through the server before entering. Tapping the owner's avatar gives VISITOR_OTHER with the
 * owner's name. Tapping the avatar in the first message row gives VISITOR_SELF.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.dialog
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.UserInfoDialog
import com.ralrato.tell.dialog.UserInfoDialog.UserInfoDialogType.VISITOR_OTHER
import com.ralrato.tell.dialog.UserInfoDialog.UserInfoDialogType.VISITOR_SELF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomUserCardRolesTest {
    /** A visitor gets the visitor layout for the owner's card (from the owner's avatar) and its own card for its own message's avatar. */
    @Test
    fun visitorSeesTheOwnersCardAndItsOwnFromAMessage() {
        val id = TestServer.litBonfire("o16", "t16")
        server.call("v16", "/v2/tell/bonfire/join", mapOf("bonfireId" to id))
        // Posted before entry; it is expected to be the first row once history loads.
        server.call("v16", "/v2/tell/bonfire/sendRoomMsg", mapOf("bonfireId" to id, "msg" to "嗨"))
        TestServer.login("v16")
        val room = TestServer.enterRoom("v16", id)
        room.findViewById<View>(R.id.hiv_room_owner).performClick()
        val owner = dialog<UserInfoDialog>()
        assertEquals(VISITOR_OTHER, owner.mBottomDialogType)
        assertEquals("火伴o16", owner.findViewById<TextView>(R.id.dialog_tv_info_name).text.toString())
        val rows = room.findViewById<RecyclerView>(R.id.rv_room_msg_content)
        // The holder stays null until the row is bound, so this wait covers the history load.
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_hiv_msg_icon).performClick()
        // dialog() is read again on each check, so this passes once the newest user card is in the
        // self layout.
        waitFor { dialog<UserInfoDialog>().mBottomDialogType == VISITOR_SELF }
    }
}
