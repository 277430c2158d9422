package com.ralrato.tell.ui.setting

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TellApplication
import com.ralrato.tell.dialog.FeatureCloseByTeenagerDialog
import com.ralrato.tell.dialog.TeenagerOverTimeDialog
import com.ralrato.tell.dialog.TipTeenagerModeDialog
import com.ralrato.tell.ui.webview.WebActivity
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingTeenagerModeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SPUtils.getInstance("FlutterSharedPreferences")
    /**
     * The channel keeps every event since init, so the tests compare counts taken before and after
     * a step rather than absolute sizes.
     */
    private val events get() = FlutterBoost.instance().channel().sentEvents
    /**
     * Each call pops the oldest intent started since the last call, and gives null when none was
     * started, so one call consumes one intent.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Building from the started intent hands its extras to the new activity, and setup runs it
     * through create, start and resume.
     */
    private fun <T : android.app.Activity> next(cls: Class<T>): T = Robolectric.buildActivity(cls, started()).setup().get()

    /**
     * Types the password into et_pwd and presses tv_done, as a user would on the set and check
     * screens.
     */
    private fun android.app.Activity.enter(pwd: String) {
        findViewById<EditText>(R.id.et_pwd)!!.setText(pwd)
        findViewById<View>(R.id.tv_done)!!.performClick()
    }

    @After
    fun resetRouter() = TestServer.resetRouter()

    @Test
    fun turnsTheModeOnWithAPasswordAndOffWithIt() {
        FlutterBoost.instance().open("tell://native_teenager_mode", emptyMap())
        val intro = next(SettingTeenagerModeActivity::class.java)
        val protocol = intro.findViewById<TextView>(R.id.dialog_cb_audio_protocol)!!
        (protocol.text as Spanned).getSpans(0, protocol.text.length, ClickableSpan::class.java).single().onClick(protocol)
        assertEquals(WebActivity::class.java.name to "https://cdn.kids-notice.example/html/childprotect.html",
            started().let { it.component!!.className to it.getStringExtra("url") })

        val open = intro.findViewById<View>(R.id.tv_open_teenager_mode)!!
        open.performClick()
        // While the protocol box is unticked, the click starts nothing and the intro stays open.
        assertNull(started())
        intro.findViewById<CheckBox>(R.id.dialog_teenager_mode_protocol)!!.isChecked = true
        open.performClick()
        assertTrue(intro.isFinishing)

        val setPwd = next(SettingTeenagerModeSetPwdActivity::class.java)
        // The spaces around 1234 are accepted: the later check with plain "1234" succeeds, so the
        // password is stored without them.
        setPwd.enter(" 1234 ")
        assertTrue(setPwd.isFinishing)
        assertEquals("teenager_mode_change", events.last().name)

        // The screen reads the mode from this key when it opens, so the button then shows the
        // turn-off label.
        prefs.put("flutter.teenagerMode", "on") // as Flutter does when told
        FlutterBoost.instance().open("tell://native_teenager_mode", emptyMap())
        val on = next(SettingTeenagerModeActivity::class.java)
        assertEquals("关闭青少年模式", on.findViewById<TextView>(R.id.tv_open_teenager_mode)!!.text)
        on.findViewById<View>(R.id.tv_open_teenager_mode)!!.performClick()
        val checkPwd = next(SettingTeenagerModeCheckPwdActivity::class.java)
        val sent = events.size
        // A wrong password leaves the check screen open with an error in tv_desc and sends
        // nothing.
        checkPwd.enter("4321")
        assertEquals("密码错误", checkPwd.findViewById<TextView>(R.id.tv_desc)!!.text)
        assertFalse(checkPwd.isFinishing)
        checkPwd.enter("1234")
        assertTrue(checkPwd.isFinishing)
        // The right password finishes the screen and sends exactly one event.
        assertEquals(sent + 1, events.size)
    }

    @Test
    fun aPasswordShorterThanFourIsNotTaken() {
        // Built with no intent, straight on the set-password screen.
        val setPwd = Robolectric.buildActivity(SettingTeenagerModeSetPwdActivity::class.java).setup().get()
        val sent = events.size
        // Three digits are refused: the screen stays, no event is sent and no password is stored
        // under teenager_mode_pwd.
        setPwd.enter("123")
        assertFalse(setPwd.isFinishing)
        assertEquals(sent, events.size)
        assertEquals("", prefs.getString("teenager_mode_pwd", ""))
    }

    /** Makes the local time (the default time zone, as TellApplication reads it) fall in [hour]. */
    private fun atHour(hour: Int) {
        // Worked example for atHour: with UTC at 10 and hour 23, (23 - 10 + 36) % 24 - 12 = -11,
        // so the zone is UTC-11 and the local hour is 23. The +36 keeps the dividend positive, and
        // the -12 keeps the offset between -12 and +11 hours.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
        TimeZone.setDefault(SimpleTimeZone(((hour - utc + 36) % 24 - 12) * 3600_000, "test"))
    }

    @Test
    fun loginTipFeatureAlertAndCurfewDialogs() {
        // FlutterBoost.open passes the current activity to the router as context, so one is
        // created first for the dialogs to show over.
        Robolectric.buildActivity(SettingAboutActivity::class.java).setup()
        FlutterBoost.instance().open("tell://native_login", mapOf("userId" to "kid"))
        // The cast is the check: any other dialog type throws and fails the test.
        ShadowDialog.getLatestDialog() as TipTeenagerModeDialog
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_enter_teenager_mode).performClick()
        assertEquals(SettingTeenagerModeActivity::class.java.name, started().component!!.className)

        FlutterBoost.instance().open("tell://native_teenagerMode_alert", emptyMap())
        ShadowDialog.getLatestDialog() as FeatureCloseByTeenagerDialog
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_enter_teenager_mode).performClick()
        assertEquals(SettingTeenagerModeCheckPwdActivity::class.java.name, started().component!!.className)

        val zone = TimeZone.getDefault()
        prefs.put("flutter.teenagerMode", "on")
        // At 21:00 with the mode on, no curfew dialog appears.
        atHour(21)
        TellApplication.showTeenagerDialog()
        assertFalse(ShadowDialog.getLatestDialog() is TeenagerOverTimeDialog)
        // At 23:00 with the mode off, no curfew dialog appears either. Only the on state at 23:00
        // brings one up.
        atHour(23)
        prefs.put("flutter.teenagerMode", "off")
        TellApplication.showTeenagerDialog()
        assertFalse(ShadowDialog.getLatestDialog() is TeenagerOverTimeDialog)
        prefs.put("flutter.teenagerMode", "on")
        TellApplication.showTeenagerDialog()
        assertTrue(ShadowDialog.getLatestDialog().let { it is TeenagerOverTimeDialog && it.isShowing })
        // asked again over the same activity, the one dialog stays
        TellApplication.showTeenagerDialog()
        // A second call over the same activity still leaves exactly one curfew dialog showing.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is TeenagerOverTimeDialog && it.isShowing })
        TimeZone.setDefault(zone)
    }
}
