/*
 * Minimises a visitor's room through the leave dialog that the back key opens, then follows the
 * floating overlay window the app adds. Overlay permission is granted first. The float is found
 * among the window manager shadow's views by its TYPE_APPLICATION_OVERLAY type. The running task
 * list is set through the activity manager shadow, so the same float is clicked once with the
 * room's task present and once with it absent.
 */
package com.ralrato.tell.ui.room

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RoomFloatWindowTest {
    /** A visitor minimises the room from the leave dialog; the floating window's click brings the room back while its task runs. */
    @Test
    fun visitorMinimisesToTheFloatAndItsClickReopensTheRoom() {
        val app = RuntimeEnvironment.getApplication()
        // Grants the draw-over-other-apps permission before the room is entered.
        ShadowSettings.setCanDrawOverlays(true)
        val id = TestServer.litBonfire("o8", "t8")
        TestServer.login("v8")
        val room = TestServer.enterRoom("v8", id)
        room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // In this dialog the cancel button is the minimise choice; the next assert checks that the
        // room is still open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_double_btn_cancel).performClick()
        // Runs main-looper work posted within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(room.isFinishing)
        // Sets up a plain activity on top before the float is looked up; single() then requires
        // exactly one overlay view.
        Robolectric.buildActivity(Activity::class.java).setup()
        fun floats() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
            .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
        val float = floats().single()
        assertEquals(View.VISIBLE, float.visibility)
        // A running task whose base activity is RoomActivity is the case in which the click
        // reopens the room.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(app, RoomActivity::class.java) }))
        float.performClick()
        // The reopened room is checked by the next started intent, not by a live activity.
        assertEquals(RoomActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // with the room's task gone, a click only closes the float
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(emptyList())
        float.performClick()
        // An empty list shows the overlay view was removed from the window manager.
        assertTrue(floats().isEmpty())
    }
}
