/*
 * Ends the talker's talk with the back key and dismisses the score dialog that follows. The
 * toolbar menu is then used twice, once to share and once to rate. The share target's package is
 * installed through the package manager shadow. The share dialog is used only after its bitmap
 * view has been laid out. The rating is checked both in the server store and by the comment row
 * disappearing from the room.
 */
package com.ralrato.tell.ui.room

import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.dialog
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.dialog.MenuDialog
import com.ralrato.tell.dialog.ScoreDialog
import com.ralrato.tell.dialog.ShareBonfireDialog
import com.willy.ratingbar.ScaleRatingBar
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RoomTalkerExtrasTest {
    /** After the talk the talker shares the bonfire to WeChat and rates it, both from the toolbar menu. */
    @Test
    fun talkerSharesAndRatesFromTheMenu() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the share target's package with the package manager shadow before the room is
        // entered.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        TestServer.grantAudio()
        val id = TestServer.litBonfire("o15", "t15")
        TestServer.login("t15")
        val room = TestServer.enterRoom("t15", id)
        room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog<HintDialog>().findViewById<View>(R.id.dialog_double_btn_warn).performClick()
        // Closed here so the menu can be reached; the rating is done later from the menu.
        dialog<ScoreDialog>().dismiss()
        fun menu(item: Int) {
            // Lets main-looper work posted within a second run before each menu tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            room.findViewById<View>(R.id.toolbar_menu).performClick()
            dialog<MenuDialog>().findViewById<View>(item).performClick()
        }
        menu(R.id.dialog_tv_menu_share)
        val share = dialog<ShareBonfireDialog>()
        // A zero width means the bitmap view has not been laid out yet.
        waitFor { share.findViewById<View>(R.id.cl_share_bitmap).width > 0 }
        // sharing an image needs storage alone, not the microphone
        shadowOf(app).denyPermissions(RECORD_AUDIO)
        share.findViewById<View>(R.id.dialog_iv_share_wechat).performClick()
        // The only sign the share ran is this log line under the Tell tag.
        assertTrue(ShadowLog.getLogsForTag("Tell").any { it.msg == "ShareUtils-----onResult" })
        menu(R.id.dialog_tv_menu_score)
        dialog<ScoreDialog>().apply {
            // A rating of 4 here is the value the last wait expects in the store.
            findViewById<ScaleRatingBar>(R.id.srb_rate).rating = 4f
            findViewById<View>(R.id.dialog_btn_score_enter).performClick()
        }
        // The store score for t15 and the hidden comment row must hold together.
        waitFor { server.store.bonfires.getValue(id).scores["t15"] == 4f && room.findViewById<View>(R.id.ll_room_comment).visibility == View.GONE }
    }
}
