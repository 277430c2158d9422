/*
 * Sets up a like from v14 and a public consultation from t14 through the server, then enters as
 * the owner with type 1. The owner opens the like list from the start-people count, which shows
 * only once loaded. The owner then sends the consultation from the advisory dialog, and the test
 * waits until the server store marks it published by the host.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.dialog
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.dialog.LikeRoomListDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomOwnerExtrasTest {
    /** The host sees who likes the bonfire and publishes the talker's consultation to the visitors. */
    @Test
    fun ownerSeesTheLikesAndPublishesAConsultation() {
        val id = TestServer.litBonfire("o14", "t14")
        // Live store record; the last wait reads its seeks again on each check.
        val b = server.store.bonfires.getValue(id)
        server.call("v14", "/v2/tell/bonfire/room/likeRoom", mapOf("roomId" to b.room.roomId, "isLike" to "Y"))
        server.call("t14", "/v2/tell/bonfire/seek/add", mapOf("bonfireId" to id, "seekBody" to "想问问", "userIsPub" to "Y"))
        TestServer.login("o14")
        val room = TestServer.enterRoom("o14", id, type = 1)
        // The count view is tapped only after it turns visible, so the click has a target that is
        // shown.
        waitFor { room.findViewById<View>(R.id.tv_room_start_people_count).visibility == View.VISIBLE }
        room.findViewById<View>(R.id.tv_room_start_people_count).performClick()
        val likes = dialog<LikeRoomListDialog>().findViewById<TextView>(R.id.dialog_tv_like_list_title)
        // The title is waited for because the like list fills in after the dialog opens; one like
        // from v14 gives a count of 1.
        waitFor { likes.text.toString() == "共有 1 人喜欢这个篝火" }
        room.findViewById<View>(R.id.ll_room_advisory).performClick()
        dialog<ConsultationDialog>().findViewById<View>(R.id.dialog_consultation_detail_send).performClick()
        // single() also requires that exactly one consultation exists on this bonfire.
        waitFor { b.seeks.single().bonfireMainIsPub == "Y" }
    }
}
