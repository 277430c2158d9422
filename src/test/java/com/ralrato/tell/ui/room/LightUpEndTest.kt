/*
 * Checks that every way a call can end closes the host's waiting screen. These are: back then keep
 * the registration, the caller giving up, the call going unanswered, and cancel then cancel the
 * registration. ring() starts a fresh call each time and builds the waiting screen from the intent
 * that call started. The caller's balance is 100 after the first and third ends, so the charge for
 * those calls is returned.
 */
package com.ralrato.tell.ui.room

import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The host's waiting screen closes on every end of a call: declined (keeping or cancelling the registration), given up, unanswered. */
@RunWith(RobolectricTestRunner::class)
class LightUpEndTest {
    private val server = TestServer.server

    @Test
    fun everyEndOfACallClosesTheHostScreenAndRefunds() {
        allowRing()
        online("host")
        val fire = server.registerBonfire("host", "夜谈")
        server.addCoins("caller", 100)
        // Each ring charges a new call and builds the screen from the latest started intent, so
        // the screen is never one from an earlier call.
        fun ring(): RoomWaitingActivity {
            server.call("caller", "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to fire))
            return Robolectric.buildActivity(RoomWaitingActivity::class.java, startedIntent(RoomWaitingActivity::class.java)).setup().get()
        }
        // Reads the host's registerState, which the first and last cases check.
        fun registered() = server.call("host", "/v2/tell/bonfire/state")["data"].asJsonObject["registerState"].asString

        var waiting = ring()
        waiting.onBackPressed()
        clickDialog(R.id.dialog_double_btn_cancel) // 保持登记
        await { waiting.isFinishing }
        // After declining while keeping the registration, the caller is back at 100 and the fire
        // stays "SMOKE".
        assertEquals(100, server.coins("caller"))
        assertEquals("SMOKE", registered())

        waiting = ring()
        // The caller gives up, and the host screen must close without any action from the host.
        server.call("caller", "/v2/tell/bonfire/lightUpRemove", mapOf("bonfireId" to fire))
        await { waiting.isFinishing }

        waiting = ring()
        // The call goes unanswered while the server is advanced by 40. The caller is still back at
        // 100 afterwards.
        server.advance(40)
        await { waiting.isFinishing }
        assertEquals(100, server.coins("caller"))

        waiting = ring()
        waiting.findViewById<TextView>(R.id.btn_room_waiting_cancel).performClick()
        clickDialog(R.id.dialog_double_btn_warn) // 取消登记
        await { waiting.isFinishing }
        // Cancelling the registration leaves the state "NONE".
        assertEquals("NONE", registered())
    }
}
