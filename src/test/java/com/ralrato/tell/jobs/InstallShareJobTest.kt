/*
 * Checks that install data from ShareTrace is reported to the server at start-up. The report
 * includes the inviter message, the device's ANDROID_ID and the platform. The shares store is read
 * under its lock while the test waits for the expected entry.
 */
package com.ralrato.tell.jobs

import android.provider.Settings
import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InstallShareJobTest {
    @Test
    fun installDataIsReportedToTheServer() {
        val shares = TestServer.server.store.shares
        // A fixed ANDROID_ID lets the deviceId field be matched exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        ShareTrace.installData = AppData("inviter=u9", "wechat", "/")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // No login happens in this test, so userId is expected to be null.
        val expected = mapOf("message" to "inviter=u9", "deviceId" to "a1b2c3", "fromPlatform" to "android", "userId" to null)
        assertTrue(waitFor { synchronized(TestServer.server.store) { shares.contains(expected) } })
    }
}
