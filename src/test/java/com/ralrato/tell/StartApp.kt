package com.ralrato.tell

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start (`mvn -q test -Dtest=StartApp`, outside the normal test run): starts the server replacement, boots
 * TellApplication and launches the manifest's launcher activity as a phone would, prints the activity that shows and
 * its visible texts, and saves its window as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("Server replacement at ${TestServer.server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        // Throws if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Built with the launch intent itself, so the activity sees the action and categories of a
        // home-screen launch.
        val shown = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        // Runs posted main-thread work, so the texts and picture include what was posted during
        // start-up.
        ShadowLooper.idleMainLooper()
        val window = shown.window.decorView
        // A view counts only while it and all its parents are shown. Blank texts are dropped.
        fun texts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        println("${app.javaClass.simpleName} shows ${shown.javaClass.name}, texts: ${texts(window)}")
        val png = File("target/start.png")
        // createBitmap throws when the window's width or height is zero.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window saved as ${png.absolutePath}")
    }
}
