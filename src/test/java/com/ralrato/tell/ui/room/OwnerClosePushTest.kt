/*
 * Sends a CLOSS_BONFIRE push on the ROOM channel to the host while the host's room is open. It
 * then checks three results: the room finishes, the test server's store marks the bonfire CLOSED,
 * and RoomCloseActivity is the next activity started.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OwnerClosePushTest {
    /** A CLOSS_BONFIRE push makes the host's room close the bonfire and show the summary. */
    @Test
    fun hostClosesOnThePush() {
        val id = TestServer.litBonfire("o73", "t73")
        TestServer.login("o73")
        val room = TestServer.enterRoom("o73", id)
        server.push("o73", "CLOSS_BONFIRE", mapOf("bonfireId" to id), pubType = "ROOM")
        waitFor { room.isFinishing }
        // Read from the server store, so it checks the bonfire's state and not only that the
        // screen went away.
        assertEquals("CLOSED", server.store.bonfires.getValue(id).status)
        assertEquals(RoomCloseActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
