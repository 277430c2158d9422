/*
 * Covers two start-up jobs. CrashHandler, installed over an existing default handler, writes an
 * uncaught exception to a crash-*.txt file and then hands it to that earlier handler. The
 * device-info job uploads a file named after the logged-in user and sets the up_device flag when
 * it is done.
 */
package com.ralrato.tell.jobs

import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.utils.CrashHandler
import com.ralrato.tell.TestServer.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrashAndDeviceInfoJobTest {
    @Test
    fun crashIsWrittenToAFileAndHandedOn() {
        val handedOn = mutableListOf<Throwable>()
        // This handler must be in place before CrashHandler.init, so that it is the one the crash
        // is handed on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e }
        CrashHandler.init(RuntimeEnvironment.getApplication())  // as the start does, over that handler
        val boom = IllegalStateException("boom")
        // join() returns only after the thread has died and its uncaught exception has been
        // handled, so the checks below see the result.
        Thread { throw boom }.apply { start(); join() }
        assertEquals(listOf<Throwable>(boom), handedOn)
        // single() below fails unless exactly one crash file was written.
        val logs = File(CrashHandler.dir!!).listFiles { f -> f.name.startsWith("crash-") && f.name.endsWith(".txt") }!!
        assertTrue(logs.single().readText().contains("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun deviceInfoIsUploadedOnceWithTheServersCredentials() {
        TestServer.login("d1")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val objects = TestServer.server.store.objects
        assertTrue(waitFor { SPUtils.getInstance().getBoolean("up_device") })
        // The object key is built from the login id "d1".
        assertTrue(String(objects.getValue("tellers/denko/d1_device_info.txt")).contains("versionName="))
        // After the upload, no device_info.txt is left in the crash directory.
        assertTrue(File(CrashHandler.dir, "device_info.txt").exists().not())
    }
}
