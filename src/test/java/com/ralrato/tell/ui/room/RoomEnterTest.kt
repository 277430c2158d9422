/*
 * Lets the talker post two messages through the server, then has a visitor enter. It checks the
 * room header texts, the visitor's userType and the loaded message history.
 */
package com.ralrato.tell.ui.room

import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomEnterTest {
    @Test
    fun visitorSeesRoomInfoSeatsOwnerAndHistory() {
        val id = TestServer.litBonfire("o1", "t1")
        // Sent before the visitor logs in, so these can reach its list only as history.
        listOf("一", "二").forEach { TestServer.server.call("t1", "/v2/tell/bonfire/sendRoomMsg", mapOf("bonfireId" to id, "msg" to it)) }
        TestServer.login("v1")
        val room = TestServer.enterRoom("v1", id)
        fun text(view: Int) = room.findViewById<TextView>(view).text.toString()
        val roomNum = TestServer.server.store.bonfires.getValue(id).room.roomNum.toString()
        // The room name shows the room number from the server store; waiting for it makes sure
        // room info has arrived before the other fields are read.
        waitFor { text(R.id.tv_room_name) == roomNum }
        assertEquals("火伴o1", text(R.id.tv_room_owner))
        assertEquals("火伴t1", text(R.id.tv_room_voice))
        assertEquals("3", text(R.id.tv_room_people_count))
        // 3 is the userType a plain visitor gets here.
        assertEquals(3, room.userType)
        // History may load after the header, so the list size is waited for before the bodies are
        // compared.
        waitFor { room.mMsgAdapter.data.size == 2 }
        assertEquals(listOf("一", "二"), room.mMsgAdapter.data.map { it.msgBody })
    }
}
