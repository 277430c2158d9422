package com.ralrato.tell.ui.room

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.await
import com.ralrato.tell.ui.webview.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 2: tell://native_lightup opens the audio story with the saved settings; coins, agreement, start, and the host's answer. */
@RunWith(RobolectricTestRunner::class)
class AudioStoryTest {
    private val server = TestServer.server

    @Test
    fun tellMyStory() {
        allowRing()
        online("teller")
        val fire = server.registerBonfire("keeper", "夜谈")
        val host = server.connect("keeper")
        server.addCoins("teller", 35)
        // Reads one field of the settings the server has stored for teller, to check what the
        // screen saved.
        fun saved(k: String) = server.call("teller", "/v2/tell/bonfire/bofireUserSetUp")["data"].asJsonObject[k].asString
        // Closed mode (isJoin "N") with estimatePourOutTime 1800, which the screen shows as the
        // 30-minute option.
        server.call("teller", "/v2/tell/bonfire/upsertBofireUserSetUp",
            mapOf("changeOfVoice" to "JUVENILE", "isJoin" to "N", "estimatePourOutTime" to 1800, "isIdentity" to "N"))

        FlutterBoost.instance().open("tell://native_lightup", mapOf("roomid" to fire))
        // The screen is built from the intent the route started, so the extras it reads are the
        // ones the route supplied.
        val story = Robolectric.buildActivity(RoomAudioStoryActivity::class.java, startedIntent(RoomAudioStoryActivity::class.java)).setup().get()
        fun <T : View> v(id: Int) = story.findViewById<T>(id)
        // closed mode, 30 min: 40 coins, 5 more than the balance
        await { v<TextView>(R.id.btn_audio_story_start_hint).text.toString() == "还需 5 硬币" }
        assertTrue(v<View>(R.id.tv_audio_model_close).isSelected && v<View>(R.id.tv_audio_time2).isSelected)
        assertEquals("JUVENILE", saved("changeOfVoice"))

        v<View>(R.id.btn_audio_story_pay).performClick()
        await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_tv_pay_enter) }.performClick()
        // Confirming the pay dialog creates an order that stays UNPAID.
        assertEquals("UNPAID", await { server.lastOrder("teller") }.status)

        v<View>(R.id.cb_audio_protocol).performClick()
        assertTrue(startedIntent(WebActivity::class.java).getStringExtra("url")!!.endsWith("rtc_speaker_agreement.html"))

        v<View>(R.id.ll_audio_story_model_open).performClick()
        // Open mode costs 20, which is below the balance of 35, so the hint changes to a cost. The
        // switch is also saved as isJoin "Y".
        await { v<TextView>(R.id.btn_audio_story_start_hint).text.toString() == "花费 20 硬币" && saved("isJoin") == "Y" }
        v<CheckBox>(R.id.cb_audio_readed).isChecked = true
        v<View>(R.id.btn_audio_story_start).performClick()

        val call = startedIntent(RoomWaitingActivity::class.java)
        // ROOM_TYPE 4 marks the audio story.
        assertEquals(4, call.getIntExtra("ROOM_TYPE", 0))
        // The !! fails unless the host's socket received the call.
        host.next("LIGHT_UP_CALL")!!
        Robolectric.buildActivity(RoomWaitingActivity::class.java, call).setup()
        // The host accepts for teller, and the teller's waiting screen then opens the room with
        // the same ROOM_TYPE.
        server.call("keeper", "/v2/tell/bonfire/lightUpMain", mapOf("bonfireId" to fire, "lightUp" to "Y", "lightUpUserId" to "teller"))
        assertEquals(4, startedIntent(RoomActivity::class.java).getIntExtra("ROOM_TYPE", 0))
    }
}
