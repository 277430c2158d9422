package com.ralrato.tell.ui.room

import android.content.Intent
import android.view.View
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.event.EventOpenWebSocket
import com.ralrato.tell.utils.RxBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The next activity the app starts of class [cls] (others started meanwhile are passed over). */
fun startedIntent(cls: Class<*>): Intent = TestServer.await {
    // generateSequence stops at the first null, so nothing matching yields null and await retries.
    // Non-matching intents are consumed.
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
}

/** Clicks a button of the dialog shown last. */
fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/** The ringtone can play under Robolectric; [grant]: the microphone and storage are allowed. */
fun allowRing(grant: Boolean = true) {
    // Gives every media source a one-hour duration (3,600,000 ms), so the player can prepare.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
    if (grant) TestServer.grantAudio()
}

/** The app logged in as [userId] with its WebSocket connected by MainActivity (on EventOpenWebSocket, as Flutter's pages ask). */
fun online(userId: String) {
    TestServer.login(userId)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // The event is what makes MainActivity open the socket.
    RxBus.getInstance().post(EventOpenWebSocket())
    TestServer.await { TestServer.server.isConnected(userId) }
}
