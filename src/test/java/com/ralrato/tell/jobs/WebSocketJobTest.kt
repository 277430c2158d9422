/*
 * Exercises WebSocketManager against the test server. It opens exactly one socket per user, even
 * when connect is called again, and maps each pushed event type to one RxBus post of the expected
 * class. SYS_MSG is shown as a dialog, heartbeats are echoed, and a dropped socket is reconnected.
 * Every RxBus post is collected in a CopyOnWriteArrayList because pushes arrive off the test
 * thread. The table is checked row by row, clearing the list before each push.
 */
package com.ralrato.tell.jobs

import android.os.Looper
import android.widget.TextView
import com.ralrato.tell.AppConstant
import com.ralrato.tell.MainActivity
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.event.EventCloseBonfire
import com.ralrato.tell.event.EventListUserBean
import com.ralrato.tell.event.EventMicBean
import com.ralrato.tell.event.EventUserBean
import com.ralrato.tell.event.EventWebConsultativeBean
import com.ralrato.tell.event.EventWebDialog
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.model.WebSocketAddWoodsBean
import com.ralrato.tell.model.WebSocketCancelCallBean
import com.ralrato.tell.model.WebSocketCodeBean
import com.ralrato.tell.model.WebSocketHeartBeatBean
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.model.WebSocketMsgMsgBean
import com.ralrato.tell.model.WebUserRefBean
import com.ralrato.tell.network.websocket.WebSocketStatus
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.TestServer.waitFor
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebSocketJobTest {
    private val server = TestServer.server
    /**
     * A getter, so each use reads the current instance from getInstance.
     */
    private val manager get() = WebSocketManager.getInstance()!!

    @Test
    fun oneSocketDeliversEachEventOnceEchoesHeartAndReconnectsAfterADrop() {
        TestServer.login("w1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()  // the token check connects
        // The REGISTER push's count is compared with 1, so the check fails whether w1 has no open
        // socket or two.
        val oneSocket = { manager.status == WebSocketStatus.SUCCESS && server.push("w1", "REGISTER", "") == 1 }
        assertTrue(waitFor { oneSocket() })
        // a second connect with the same token (login, EventOpenWebSocket) replaces the open socket instead of adding one
        manager.connect(AppConstant.webSocketUrl(AppConstant.APP_TOKEN))
        assertTrue(waitFor { oneSocket() })

        val got = CopyOnWriteArrayList<Any>()
        // Subscribing to Any catches every type posted on the bus.
        RxBus.getInstance().toObservable(main, Any::class.java).subscribe { got += it }
        server.push("w1", "USER_SEND_MSG", "{}")
        assertTrue(waitFor { got.isNotEmpty() })
        // The sleep and the looper idle give a duplicate delivery time to arrive, so the count of
        // exactly 1 means one delivery, not an early check.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertEquals(1, got.count { it is WebSocketMsgBean })

        // Each row is an event, its body and the expected post class. tagged means the post's
        // toString must also carry tag=<event>, which tells apart events that share a class, such
        // as the four SEER_ rows.
        val table = listOf(
            Row("USER_SEND_BTN_MSG", "{}", WebSocketMsgBean::class.java), Row("HEART_NOT", "", WebSocketHeartBeatBean::class.java),
            Row("BONFIR_REF", "[]", EventListUserBean::class.java), Row("ADD_WOOD", "{}", WebSocketAddWoodsBean::class.java),
            Row("INVITE_USER_VOICE", "{}", EventWebDialog::class.java, true), Row("REFUSE_INVITE_VOICE", "{}", EventWebDialog::class.java, true),
            Row("CLOSS_BONFIRE", "", EventCloseBonfire::class.java), Row("USER_REF", "{}", WebUserRefBean::class.java),
            Row("SEER_REF", "{}", EventWebConsultativeBean::class.java, true), Row("SEER_THIS", "{}", EventWebConsultativeBean::class.java, true),
            Row("SEER_MAIN", "{}", EventWebConsultativeBean::class.java, true), Row("SEER_REV", "{}", EventWebConsultativeBean::class.java, true),
            Row("LIGHT_UP_CALL", "{}", EventUserBean::class.java, true), Row("LIGHT_UP_REMOVE", "{}", WebSocketCancelCallBean::class.java),
            Row("LIGHT_UP_RESP", "{}", WebSocketCodeBean::class.java), Row("SYNC_MICROPHONE_STATUS", "[]", EventMicBean::class.java),
        )
        for (r in table) {
            // Cleared so that a match can only come from this row's push.
            got.clear()
            server.push("w1", r.event, r.body)
            // The event name is the assertion message, so a failure names the row.
            assertTrue(r.event, waitFor { got.any { r.type.isInstance(it) && (!r.tagged || it.toString().contains("tag=${r.event}")) } })
        }

        // SYS_MSG: posted, and shown by SysMsgConsumer as a dialog over the current activity
        server.pushSysMsg("w1", "系统通知", "篝火将于今晚维护")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tv_title)?.text == "系统通知" })
        assertTrue(got.any { it is WebSocketMsgMsgBean })

        server.heartbeat("w1")
        // The server records a time above zero once the client has answered its heartbeat.
        assertTrue(waitFor { server.lastHeartEcho("w1") > 0 })

        // the server drops the socket (the token is replaced): the reconnect task connects again 3 s later
        TestServer.login("w1")
        // A new login replaces w1's token, and the manager goes to CONNECTING after the server
        // drops the socket.
        assertTrue(waitFor { manager.status == WebSocketStatus.CONNECTING })
        // Moves the main looper on by the 3 s the reconnect task waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(waitFor { oneSocket() })

        // without the setting the token goes to the named host over an encrypted socket
        val setting = System.clearProperty("tell.server")
        assertTrue(AppConstant.webSocketUrl("t").startsWith("wss://"))
        System.setProperty("tell.server", setting)
    }

    /**
     * tagged defaults to false for events whose class is used by only one row.
     */
    private class Row(val event: String, val body: String, val type: Class<*>, val tagged: Boolean = false)
}
