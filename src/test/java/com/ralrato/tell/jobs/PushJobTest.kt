/*
 * Checks how notification clicks are routed. A click is turned into a push_click event for
 * Flutter, or it opens RoomActivity for a room code, and this works whether the click comes from
 * the push SDK or from a vendor channel's opening intent. opened() collects every activity start
 * into a list that lives for the whole test, so a start already drained by an earlier call can
 * still be found. clicked() searches the events FlutterBoost has sent.
 */
package com.ralrato.tell.jobs

import android.content.Intent
import com.idlefish.flutterboost.FlutterBoost
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTNotificationMessage
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.ui.room.RoomActivity
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Holds every intent drained so far. nextStartedActivity removes intents from the queue, so
     * this list keeps them for later lookups.
     */
    private val started = mutableListOf<Intent>()

    /** The last start of [cls] (ARouter starts from the main looper). */
    private fun opened(cls: Class<*>): Intent? {
        // generateSequence pulls started activities until the queue returns null and appends each
        // one to started. The wait ends once any of them is of class cls.
        waitFor { generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).any { it.component?.className == cls.name } }
        return started.lastOrNull { it.component?.className == cls.name }
    }

    private fun clicked(type: String) = FlutterBoost.instance().channel().sentEvents.any { it.name == "push_click" && it.args["type"] == type }

    @Test
    fun notificationClicksReachFlutterOrOpenTheRoom() {
        // Read only for its side effect, before the activity is built.
        TestServer.server
        Robolectric.buildActivity(MainActivity::class.java).setup()
        PushManager.getInstance().deliverNotificationClick(GTNotificationMessage("""{"code":"LIKE"}"""))
        assertTrue(waitFor { clicked("noti_tomail") })
        // The LIKE code sends type noti_tomail to Flutter and starts MainActivity with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(opened(MainActivity::class.java)!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // a payload that is not the bean's JSON is dropped; later clicks still arrive
        PushManager.getInstance().deliverNotificationClick(GTNotificationMessage("not json"))
        PushManager.getInstance().deliverNotificationClick(GTNotificationMessage("""{"code":"ROOM_LIGHT_UP","bonFireId":"b7"}"""))
        // The payload's bonFireId is passed on as the ROOM_ID extra.
        assertEquals("b7", opened(RoomActivity::class.java)?.getStringExtra("ROOM_ID"))

        // a vendor-channel push arrives as the opening intent's extra
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("extra", """{"code":"STORY"}""")).setup()
        // The STORY code in the opening extra maps to type noti_toJyg.
        assertTrue(waitFor { clicked("noti_toJyg") })
    }
}
