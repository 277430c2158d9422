/*
 * Builds RoomWaitingActivity against the test server in each of its roles and checks what the
 * waiting screen does: a host accepting a call, a caller watching the tips and the timeout, and a
 * caller cancelling. The private waiting helper logs in, registers a bonfire, lets a caller light
 * it with 10 coins when one is given, and launches the screen with the extras it reads. Each test
 * first calls allowRing so the ringtone can play, and ARouter is destroyed after every test.
 */
package com.ralrato.tell.ui.room

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.await
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The waiting screen's own rules: accepting (once, only on success), the caller's tips, cancel and 40 s timeout. */
@RunWith(RobolectricTestRunner::class)
class RoomWaitingTest {
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    @After // ARouter keeps the first test's application otherwise
    fun newRouter() = ARouter.getInstance().destroy()

    /** [host]'s bonfire, rung by [caller] when given; the app is logged in as [me]. */
    private fun waiting(me: String, host: String, caller: String?, type: Int): RoomWaitingActivity {
        TestServer.login(me)
        val fire = server.registerBonfire(host, "夜谈")
        // Without a caller the bonfire stays unlit, which is what makes the accept fail in
        // aFailedAcceptStaysOnTheScreen.
        if (caller != null) {
            // Ten coins pay for the light-up call; the cancel test expects exactly this sum back.
            server.addCoins(caller, 10)
            server.call(caller, "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to fire))
        }
        val intent = Intent(app, RoomWaitingActivity::class.java).putExtra("NAME", "n").putExtra("AVATOR", "")
            .putExtra("ROOM_ID", fire).putExtra("ROOM_TYPE", type)
        // Type 1 is the host's view and gets the caller's id; the type 4 tests open as the caller
        // and pass none.
        if (type == 1) intent.putExtra("OTHER_USER_ID", caller ?: "nobody")
        return Robolectric.buildActivity(RoomWaitingActivity::class.java, intent).setup().get()
    }

    @Test
    fun acceptEntersOnceWhenTheMicIsGrantedLater() {
        // The mic is withheld at first, so the click must go through a permission request before
        // entering.
        allowRing(grant = false)
        val w = waiting("h1", "h1", "c1", 1)
        w.findViewById<TextView>(R.id.btn_room_waiting_enter).performClick()
        TestServer.grantAudio()
        // IntArray fills with zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // permission reads as granted.
        w.onRequestPermissionsResult(1, TestServer.MIC, IntArray(TestServer.MIC.size))
        // startedIntent passes over other starts until RoomActivity; the null next start then
        // shows the room was started exactly once.
        startedIntent(RoomActivity::class.java)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aFailedAcceptStaysOnTheScreen() {
        allowRing()
        val w = waiting("h2", "h2", null, 1)
        w.findViewById<TextView>(R.id.btn_room_waiting_enter).performClick()
        // The test awaits the response the view model stores and checks that its code is 4003, the
        // one the server returns for this accept.
        assertEquals(4003, await { w.viewModel.mLightUpMainBean.value }["code"])
        assertFalse(w.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun callerSeesRotatingTipsAndNoAnswerAfter40s() {
        allowRing()
        val w = waiting("c3", "h3", "c3", 4)
        // Main looper time is advanced by hand: after 3 s the tip pager has moved from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, w.findViewById<ViewPager2>(R.id.bl_room_waiting_hint).currentItem)
        // 3 + 37 = 40 s in all, when the no-answer dialog must be up and the ringtone player
        // released, which is its END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(37))
        assertEquals("主持人未响应", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tv_title).text.toString())
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(w.mMediaPlayer).state)
    }

    @Test
    fun callerCancelRefundsAndCloses() {
        allowRing()
        val w = waiting("c4", "h4", "c4", 4)
        // For the caller the enter button opens a cancel dialog, and its warn button confirms the
        // cancel.
        w.findViewById<TextView>(R.id.btn_room_waiting_enter).performClick()
        clickDialog(R.id.dialog_double_btn_warn) // 取消倾诉
        await { w.isFinishing }
        // The caller was given 10 coins and spent them lighting the bonfire in waiting, so 10
        // means the full sum came back.
        assertEquals(10, server.coins("c4"))
    }
}
