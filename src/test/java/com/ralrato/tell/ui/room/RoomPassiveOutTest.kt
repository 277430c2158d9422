/*
 * Has the owner close the bonfire through the server API while a visitor is in the room. It checks
 * that the visitor's room finishes and starts RoomHintActivity with hint type 1.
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
class RoomPassiveOutTest {
    /** The owner closing the bonfire (USER_REF CLOSS_BONFIRE) takes a visitor out to the "bonfire out" hint screen. */
    @Test
    fun visitorIsSentToTheHintScreenWhenTheOwnerCloses() {
        val id = TestServer.litBonfire("o7", "t7")
        TestServer.login("v7")
        val room = TestServer.enterRoom("v7", id)
        // Called as the owner, so the visitor's room learns of the close only from the server.
        server.call("o7", "/v2/tell/bonfire/close", mapOf("bonfireId" to id))
        waitFor { room.isFinishing }
        val hint = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RoomHintActivity::class.java.name, hint.component!!.className)
        // Defaulting to 0 for a missing extra makes an absent hint type fail the check.
        assertEquals(1, hint.getIntExtra("DATA_ROOM_HINT_TYPE", 0))
    }
}
