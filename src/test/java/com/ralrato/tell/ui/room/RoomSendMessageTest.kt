/*
 * Types and sends a message from a visitor's room and checks both ends: the room's own list, and a
 * second member connected to the test server's push stream.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.EditText
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomSendMessageTest {
    @Test
    fun typedMessageIsShownAndPushedToAnotherMember() {
        val id = TestServer.litBonfire("o2", "t2")
        TestServer.login("v2")
        val room = TestServer.enterRoom("v2", id)
        // m2 joins the bonfire before its stream is opened, so it is a member when the message
        // goes out.
        server.call("m2", "/v2/tell/bonfire/join", mapOf("bonfireId" to id))
        val other = server.connect("m2")
        // The text row is tapped before typing so the input field is brought up.
        room.findViewById<View>(R.id.tv_msg_content).performClick()
        room.findViewById<EditText>(R.id.et_msg_content).setText("你好")
        room.findViewById<View>(R.id.iv_msg_send).performClick()
        waitFor { room.mMsgAdapter.data.any { it.msgBody == "你好" && it.userId == "v2" } }
        // next returns null if no USER_SEND_MSG push reached m2, and !! then fails the test.
        assertEquals("你好", other.body(other.next("USER_SEND_MSG")!!).asJsonObject["msgBody"].asString)
    }
}
