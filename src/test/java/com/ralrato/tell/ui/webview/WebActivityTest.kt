/*
 * Robolectric tests for WebActivity. open calls WebActivity.open and builds the activity from the
 * intent that call started. The tests check the WebView's loaded url, the toolbar title and the
 * WebView settings, and that an empty url shows a toast and finishes the activity.
 */
package com.ralrato.tell.ui.webview

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(url: String) = WebActivity.open(url).let {
        Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @After
    fun resetRouter() = TestServer.resetRouter()

    @Test
    fun loadsTheUrlInItsWebView() {
        val web = open("https://help.example/faq.html")
        // The WebView sits two levels down: _fl_content's first child is a frame, and the WebView
        // is that frame's first child.
        val frame = (web.findViewById<ViewGroup>(R.id._fl_content)!!.getChildAt(0) as ViewGroup)
        val view = frame.getChildAt(0) as WebView
        assertEquals("https://help.example/faq.html", shadowOf(view).lastLoadedUrl)
        assertEquals("tell", web.findViewById<TextView>(R.id.toolbar_title)!!.text)
        // JavaScript is on and file access is off.
        assertTrue(view.settings.javaScriptEnabled && !view.settings.allowFileAccess)
    }

    @Test
    fun emptyUrlToastsAndCloses() {
        // An empty url shows the toast "url is empty" and the activity finishes at once.
        val web = open("")
        assertEquals("url is empty", TestServer.lastToast())
        assertTrue(web.isFinishing)
    }
}
