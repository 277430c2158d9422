package com.ralrato.tell

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.ui.room.RoomActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import tellserver.TellServer

/** The server replacement, one per test JVM (each test class runs in its own JVM); the app's hosts point at it. */
object TestServer {
    val server = TellServer().also { System.setProperty("tell.server", it.start()) }

    /** Logs [userId] in on the server and hands the token to the app as a finished login would. */
    fun login(userId: String): String {
        val token = server.login(userId)
        AppConstant.USER_ID = userId
        AppConstant.setAppToken(token)
        SPUtils.getInstance().put("token", token)
        return token
    }

    /** Runs the main looper until [cond] holds (the app works on IO and socket threads); fails after [ms]. */
    fun waitFor(ms: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** [owner]'s bonfire (closed mode when [isJoin] is N), lit by [talker]'s light-up call that the owner accepted, both in it (as the Flutter side and the waiting screen do it). */
    fun litBonfire(owner: String, talker: String, isJoin: String = "Y"): String {
        val id = server.registerBonfire(owner, "篝火$owner")
        server.addCoins(talker, 20)
        server.call(talker, "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to id, "isJoin" to isJoin))
        server.call(owner, "/v2/tell/bonfire/lightUpMain", mapOf("bonfireId" to id, "lightUpUserId" to talker, "lightUp" to "Y"))
        listOf(owner, talker).forEach { server.call(it, "/v2/tell/bonfire/join", mapOf("bonfireId" to id)) }
        return id
    }

    /**
     * The Flutter side joins the bonfire and opens the room (tell://native_joinBonfire); once the room has connected its
     * socket the join is repeated (as the app's socket does on opening in a room) so that its seat push reaches the room.
     */
    fun enterRoom(userId: String, bonfireId: String): RoomActivity {
        val join = { server.call(userId, "/v2/tell/bonfire/join", mapOf("bonfireId" to bonfireId)) }
        join()
        FlutterBoost.instance().open("tell://native_joinBonfire", mapOf("roomid" to bonfireId))
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitFor { server.isConnected(userId) }
        join()
        waitFor { room.mOwnUserId.isNotEmpty() }
        return room
    }

    /** Grants the microphone and storage permissions the room asks for, so the voice engine joins. */
    fun grantAudio() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /** Clicks [view] in [from] (the latest dialog unless given) a second on, past the app's 600 ms click throttle. */
    fun tap(view: Int, from: View = ShadowDialog.getLatestDialog().window!!.decorView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        from.findViewById<View>(view).performClick()
    }
}
