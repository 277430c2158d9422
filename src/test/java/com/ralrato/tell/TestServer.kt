package com.ralrato.tell

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.ui.room.RoomActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import tellserver.TellServer
import java.lang.ref.WeakReference

/** The server replacement, one per test JVM (each test class runs in its own JVM); the app's hosts point at it. */
object TestServer {
    /**
     * The first access starts the server and sets tell.server. Tests touch TestServer before the
     * app starts, so the app's hosts point here.
     */
    val server = TellServer().also { System.setProperty("tell.server", it.start()) }

    /** Logs [userId] in on the server and hands the token to the app as a finished login would. */
    fun login(userId: String): String {
        val token = server.login(userId)
        AppConstant.USER_ID = userId
        // Both the held and the saved token are set, so either start path sees the login.
        AppConstant.setAppToken(token)
        SPUtils.getInstance().put("token", token)
        return token
    }

    /** Idles the main looper until [get] gives a value other than null or false (the app works on IO and socket threads); fails after [ms]. */
    fun <T : Any> await(ms: Long = 15000, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (true) {
            ShadowLooper.idleMainLooper()
            get()?.takeIf { it != false }?.let { return it }
            // Checked after get, so a value that is already there is returned even when ms is 0.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives IO and socket threads time between looper idles.
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until [cond] holds; fails after [ms]. */
    fun waitFor(ms: Long = 15000, cond: () -> Boolean): Boolean = await(ms, cond)

    /** [owner]'s bonfire (closed mode when [isJoin] is N), lit by [talker]'s light-up call that the owner accepted, both in it (as the Flutter side and the waiting screen do it). */
    fun litBonfire(owner: String, talker: String, isJoin: String = "Y"): String {
        val id = server.registerBonfire(owner, "篝火$owner")
        server.addCoins(talker, 20)
        server.call(talker, "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to id, "isJoin" to isJoin))
        server.call(owner, "/v2/tell/bonfire/lightUpMain", mapOf("bonfireId" to id, "lightUpUserId" to talker, "lightUp" to "Y"))
        listOf(owner, talker).forEach { server.call(it, "/v2/tell/bonfire/join", mapOf("bonfireId" to id)) }
        return id
    }

    /** The newest showing dialog of that class, once one shows (a seat push may open others above it). */
    inline fun <reified T : Dialog> dialog(): T {
        waitFor { ShadowDialog.getShownDialogs().any { it is T && it.isShowing } }
        // Only dialogs still showing count; of those, the last in the list is returned.
        return ShadowDialog.getShownDialogs().filterIsInstance<T>().last { it.isShowing }
    }

    /**
     * The Flutter side joins the bonfire and opens the room (tell://native_joinBonfire; another [type] opens it as the waiting
     * screen does for the host); once the room has connected its socket the join is repeated (as the app's socket does on opening in a room) so that its seat push reaches the room.
     */
    fun enterRoom(userId: String, bonfireId: String, type: Int = 3): RoomActivity {
        val join = { server.call(userId, "/v2/tell/bonfire/join", mapOf("bonfireId" to bonfireId)) }
        join()
        // Only type 3 goes through Flutter; any other type goes through ARouter, as the waiting
        // screen does.
        if (type == 3) FlutterBoost.instance().open("tell://native_joinBonfire", mapOf("roomid" to bonfireId))
        else ARouter.getInstance().build("/app/room").withInt("ROOM_TYPE", type).withString("ROOM_ID", bonfireId).navigation()
        // Robolectric does not launch started activities, so the intent the app started is built
        // into the room here.
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitFor { server.isConnected(userId) }
        // This second join, made after the socket connects, makes the server's seat push reach
        // this room.
        join()
        waitFor { room.mOwnUserId.isNotEmpty() }
        return room
    }

    /** The text of the app's last toast: ToastUtils shows a picture of it over the screen, so its message view is read. */
    fun lastToast(): CharSequence? {
        // Reads private ToastUtils fields by reflection and returns null when no toast is held.
        val toast = (ToastUtils::class.java.getDeclaredField("sWeakToast").apply { isAccessible = true }.get(null) as WeakReference<*>?)?.get()
        val view = Class.forName("com.blankj.utilcode.util.ToastUtils\$AbsToast").getDeclaredField("mToastView").apply { isAccessible = true }.get(toast ?: return null) as View
        return view.findViewById<TextView>(android.R.id.message).text
    }

    /** Lets the next test's app init ARouter again (it keeps the first app's context otherwise): call it after each test of a class that navigates in more than one. */
    fun resetRouter() {
        // openDebug comes first because ARouter's destroy works only in debug mode.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /** The microphone and storage permissions the room and the waiting screen ask for. */
    val MIC = arrayOf(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /** Grants [MIC], so the voice engine joins. */
    fun grantAudio() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*MIC)

    /** Clicks [view] in [from] (the latest dialog unless given) a second on, past the app's 600 ms click throttle. */
    fun tap(view: Int, from: View = ShadowDialog.getLatestDialog().window!!.decorView) {
        // One second of looper time, well past the 600 ms throttle since the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        from.findViewById<View>(view).performClick()
    }
}
