/*
 * Covers branches of the audio story screen other than the main path. If another teller has
 * already lit the fire, the server answers 4012 and a dialog offers to join the queue. A
 * microphone grant with storage refused does not start the story, and a screen opened without a
 * room closes itself. Each test builds RoomAudioStoryActivity from an intent carrying ROOM_ID,
 * waits for the coin bean and then presses start.
 */
package com.ralrato.tell.ui.room

import android.Manifest.permission.RECORD_AUDIO
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.CheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The audio story's branches: another teller first (error 4012) offers the queue; no room closes the screen. */
@RunWith(RobolectricTestRunner::class)
class AudioStoryRulesTest {
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    @After // ARouter keeps the first test's application otherwise
    fun newRouter() = ARouter.getInstance().destroy()

    @Test
    fun anotherTellerFirstOffersTheQueue() {
        allowRing()
        TestServer.login("late")
        val fire = server.registerBonfire("h5", "夜谈")
        // "late" starts with 20 coins and ends with 0 after joining the queue. "early" lights the
        // fire first, so late's start is refused with 4012.
        server.addCoins("early", 10)
        server.addCoins("late", 20)
        server.call("early", "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to fire))
        val story = Robolectric.buildActivity(RoomAudioStoryActivity::class.java,
            Intent(app, RoomAudioStoryActivity::class.java).putExtra("ROOM_ID", fire)).setup().get()
        // The coin bean must load before start is pressed.
        TestServer.await { story.viewModel.mJoinCoinBean.value }
        // Both tests tick cb_audio_readed before pressing start.
        story.findViewById<CheckBox>(R.id.cb_audio_readed).isChecked = true
        story.findViewById<View>(R.id.btn_audio_story_start).performClick()
        TestServer.await { story.viewModel.onError.value?.code == 4012 }
        clickDialog(R.id.dialog_double_btn_enter) // 加入
        // The queue opens RoomActivity with ROOM_TYPE 4.
        assertEquals(4, startedIntent(RoomActivity::class.java).getIntExtra("ROOM_TYPE", 0))
        assertEquals(0, server.coins("late"))
    }

    /** The microphone granted with storage refused does not start the story. */
    @Test
    fun aPartialGrantDoesNotStart() {
        allowRing(grant = false)
        TestServer.login("part")
        val fire = server.registerBonfire("h6", "夜谈")
        server.addCoins("part", 20)
        val story = Robolectric.buildActivity(RoomAudioStoryActivity::class.java,
            Intent(app, RoomAudioStoryActivity::class.java).putExtra("ROOM_ID", fire)).setup().get()
        // takeIf holds the wait until a bean reports no missing coins, which the 20 coins added
        // above give.
        TestServer.await { story.viewModel.mJoinCoinBean.value?.takeIf { it.lackCoin == 0 } }
        story.findViewById<CheckBox>(R.id.cb_audio_readed).isChecked = true
        story.findViewById<View>(R.id.btn_audio_story_start).performClick()
        // The request is answered by hand: RECORD_AUDIO is granted in the shadow app and in the
        // results array, and every other requested permission is denied.
        val asked = shadowOf(story).lastRequestedPermission
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        story.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            asked.requestedPermissions.map { if (it == RECORD_AUDIO) PERMISSION_GRANTED else PERMISSION_DENIED }.toIntArray())
        // The sleep and the looper idle give a wrong start time to run. The balance staying at 20
        // shows nothing was charged.
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        assertEquals(20, server.coins("part"))
    }

    @Test
    fun withoutARoomItCloses() {
        // No ROOM_ID extra is given.
        val story = Robolectric.buildActivity(RoomAudioStoryActivity::class.java, Intent(app, RoomAudioStoryActivity::class.java)).setup().get()
        assertTrue(story.isFinishing)
    }
}
