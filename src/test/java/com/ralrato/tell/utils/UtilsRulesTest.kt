package com.ralrato.tell.utils

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.ralrato.tell.helper.FlutterEventChannel
import com.ralrato.tell.ui.setting.SettingAboutActivity
import com.ralrato.tell.utils.ext.showInput
import io.flutter.plugin.common.EventChannel
import io.flutter.view.FlutterView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The helpers' own rules: timers, the tab strip, the Flutter event stream, the keyboard and the window reveal. */
@RunWith(RobolectricTestRunner::class)
class UtilsRulesTest {
    /**
     * The intent carries CLICK_X because the reveal test passes this same intent to
     * circularReveal.
     */
    private val screen = Robolectric.buildActivity(SettingAboutActivity::class.java, Intent().putExtra("CLICK_X", 0)).setup().get()

    /**
     * Waits in real time, then runs whatever was posted to the main looper meanwhile, so callbacks
     * delivered there have run before the next assertion.
     */
    private fun after(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A one-shot timer's end leaves a later interval running; cancel stops every interval. */
    @Test
    fun timersRunApartAndCancelStopsAll() {
        var fired = false
        var first = 0
        var second = 0
        RxTimerUtil.timer(100, object : RxTimerUtil.IRxNext { override fun doNext(number: Long) { fired = true } })
        RxTimerUtil.interval(50, object : RxTimerUtil.IRxNext { override fun doNext(number: Long) { first++ } })
        after(400)
        assertTrue(fired)
        // Snapshot taken after the one-shot timer fired. The interval must keep ticking past it.
        val ticks = first
        after(300)
        assertTrue(first > ticks)
        // A second interval is started while the first still runs, so cancel has two to stop.
        RxTimerUtil.interval(50, object : RxTimerUtil.IRxNext { override fun doNext(number: Long) { second++ } })
        after(200)
        RxTimerUtil.cancel()
        // Runs ticks already posted before cancel, so the snapshot below holds and only ticks
        // after cancel could change it.
        shadowOf(Looper.getMainLooper()).idle()
        val stopped = listOf(first, second)
        after(300)
        assertEquals(stopped, listOf(first, second))
    }

    /** The material TabLayout's tabs share its strip equally. */
    @Test
    fun tabsShareTheStrip() {
        val tabs = TabLayout(screen).apply { addTab(newTab().setText("a")); addTab(newTab().setText("b")) }
        IndicatorLineUtil.setIndicator(tabs, 10, 10)
        val strip = tabs.getChildAt(0) as LinearLayout
        // The second tab is checked as well, so every tab must take weight 1, not just the first.
        assertEquals(1f, (strip.getChildAt(1).layoutParams as LinearLayout.LayoutParams).weight)
    }

    /** The Dart side listens without arguments; events then reach it. */
    @Test
    fun eventsReachAListenerWithoutArguments() {
        val channel = FlutterEventChannel.create(FlutterView(screen))
        val sent = mutableListOf<Any?>()
        (channel as EventChannel.StreamHandler).onListen(null, EventChannel.EventSink { sent += it })
        channel.sendEvent("refresh_list")
        assertEquals(listOf<Any?>("refresh_list"), sent)
    }

    /** The keyboard asked for by a fragment that leaves before the delay passes. */
    @Test
    fun keyboardAfterTheFragmentLeft() {
        val fragment = Fragment()
        screen.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val edit = EditText(screen)
        screen.setContentView(edit)
        // The fragment is removed right after asking. The clock then moves 200 ms, so the delayed
        // request runs with the fragment gone and the edit must still get focus.
        fragment.showInput(edit)
        screen.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(edit.hasFocus())
    }

    /** The window hidden for the reveal shows once the reveal starts. */
    @Test
    fun revealShowsTheWindow() {
        ActivityAnimationUtil.circularReveal(screen, screen.intent)
        // A layout pass is requested and the looper idled so the reveal gets to start before the
        // visibility is checked.
        screen.window.decorView.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.window.decorView.visibility)
    }
}
