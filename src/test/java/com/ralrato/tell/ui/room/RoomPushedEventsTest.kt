/*
 * Follows one visitor's room through events caused by other users' server calls. First the audio
 * channel is checked on entry. Next a second user joins, takes VOICE1 and shows in the first
 * seat's label. Then the owner publishes and withdraws that user's consultation, and the advisory
 * row shows and then hides. Finally the owner kicks the visitor; the audio channel is left and a
 * notice appears whose only button ends the room.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import io.agora.rtc.RtcEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomPushedEventsTest {
    /** A visitor sees a seat taken (BONFIR_REF), a consultation the host shares and takes back (SEER_THIS / SEER_REV), then is kicked (USER_REF) and leaves. */
    @Test
    fun visitorFollowsSeatsAndConsultationsThenIsKicked() {
        val id = TestServer.litBonfire("o71", "t71")
        // Granted before the room is entered; the channel check runs right after entry.
        TestServer.grantAudio()
        TestServer.login("v71")
        val room = TestServer.enterRoom("v71", id)
        val advisory = room.findViewById<View>(R.id.ll_room_advisory)
        // The channel name is the bonfire id with the tell_ prefix.
        assertEquals("tell_$id", RtcEngine.current().channelName)
        server.addCoins("w71", 5)
        server.call("w71", "/v2/tell/bonfire/join", mapOf("bonfireId" to id))
        server.call("w71", "/v2/tell/bonfire/getVoice", mapOf("bonfireId" to id, "role" to "VOICE1"))
        waitFor { room.findViewById<TextView>(R.id.tv_room_listeners1).text == "火伴w71" }

        server.call("w71", "/v2/tell/bonfire/seek/add", mapOf("bonfireId" to id, "seekBody" to "怎么办", "userIsPub" to "Y"))
        // Both updates reuse this map, keyed by the only consultation on the bonfire, with the
        // publish flag added.
        val seek = mapOf("bonfireId" to id, "bonfireSeekId" to server.store.bonfires.getValue(id).seeks.single().id)
        server.call("o71", "/v2/tell/bonfire/seek/update", seek + ("bonfireMainIsPub" to "Y"))
        waitFor { advisory.visibility == View.VISIBLE }
        server.call("o71", "/v2/tell/bonfire/seek/update", seek + ("bonfireMainIsPub" to "N"))
        // Withdrawing the same consultation must hide the row again.
        waitFor { advisory.visibility == View.GONE }

        server.call("o71", "/v2/tell/bonfire/out", mapOf("bonfireId" to id, "userId" to "v71", "bonfireAct" to "KICK_BONFIRE"))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tv_title)?.text == "篝火请离提示" }
        // The channel is already null while the notice is still open.
        assertNull(RtcEngine.current().channelName)
        tap(R.id.dialog_only_btn)
        assertEquals(true, room.isFinishing)
    }
}
