/*
 * Has the talker send a room message through the server while a visitor watches. It checks that
 * the message reaches the visitor's list with its body and the talker's shown alias.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomPushedMessageTest {
    @Test
    fun anotherUsersMessageAppearsInTheList() {
        val id = TestServer.litBonfire("o3", "t3")
        TestServer.login("v3")
        val room = TestServer.enterRoom("v3", id)
        server.call("t3", "/v2/tell/bonfire/sendRoomMsg", mapOf("bonfireId" to id, "msg" to "晚上好"))
        // any() is used, so other entries or their order in the list do not affect the check.
        waitFor { room.mMsgAdapter.data.any { it.msgBody == "晚上好" && it.aliasName == "火伴t3" } }
    }
}
