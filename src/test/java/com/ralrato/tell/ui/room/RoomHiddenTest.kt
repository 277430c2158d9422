package com.ralrato.tell.ui.room

import android.view.View
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomHiddenTest {
    /** A bonfire lit in closed mode (HIDE) shows the hidden header: no voice seats, no people count. */
    @Test
    fun closedModeBonfireHidesSeatsAndCount() {
        // isJoin N lights the bonfire in closed mode.
        val id = TestServer.litBonfire("o8", "t8", isJoin = "N")
        TestServer.login("t8")
        val room = TestServer.enterRoom("t8", id)
        // The mode arrives from the server, so it is awaited before checking the views.
        waitFor { room.isHideRoom }
        assertEquals(View.GONE, room.findViewById<View>(R.id.cl_voice_parent).visibility)
        assertEquals(View.GONE, room.findViewById<View>(R.id.tv_room_people_count).visibility)
    }
}
