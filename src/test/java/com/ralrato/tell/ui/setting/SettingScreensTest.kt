/*
 * Checks two kinds of setting screens: the service QR code screen reached through FlutterBoost,
 * with its permission flow and image save, and a set of settings activities that must each show
 * the layout they name. The QR test reads the requested permissions, dialogs, toasts and
 * broadcasts from Robolectric's shadows. The layout test compares the first text shown in the
 * content view with a fresh inflation of layoutId.
 */
package com.ralrato.tell.ui.setting

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ImageView
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.utils.ext.ApplicationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingScreensTest {
    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheServiceQrCodeAndSavesItAfterThePermission() {
        TestServer.login("helpme")
        // Opening the native route only records a start, and the activity is built from that
        // intent.
        FlutterBoost.instance().open("tell://native_wechat_custom", emptyMap())
        val help = Robolectric.buildActivity(SettingWechatHelpActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // waitFor gets a longer limit here, and its result is asserted, so an image that never
        // arrives fails the test.
        assertTrue(waitFor(10000) { help.findViewById<ImageView>(R.id.iv_wechat_custom_qrcode)!!.drawable != null })

        // the first tap asks for the storage permission (storage alone); the save runs once it is granted
        help.findViewById<android.view.View>(R.id.btn_wechat_custom_save)!!.performClick()
        val asked = shadowOf(help).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // refused for good: the user is sent to the settings, not asked again
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // assertSame compares by identity: the request object is unchanged, so no new request was
        // made after the denial.
        assertSame(asked, shadowOf(help).lastRequestedPermission)
        assertEquals("分享提示", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tv_title).text.toString())
        // The grant goes into the shadow first, so the permission check that follows the result
        // passes and the save runs.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Exactly one PNG must be in the image directory; single fails on none or several.
        val saved = ApplicationUtils.imageDirectory!!.listFiles()!!.single { it.name.endsWith(".png") }
        assertEquals("已保存到相册", TestServer.lastToast())
        // the scanner is told the saved file
        assertEquals(Uri.fromFile(saved), shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data)
    }

    @Test
    fun eachSettingsScreenShowsItsLayout() {
        for (cls in listOf(SettingAboutActivity::class.java, SettingAccountActivity::class.java, SettingAnswerConfigActivity::class.java,
                SettingEditActivity::class.java, SettingHelpActivity::class.java, SettingMyBonfireActivity::class.java, SettingQuestionActivity::class.java)) {
            val screen = Robolectric.buildActivity(cls).setup().get()
            // The first child of android.R.id.content is the root view the screen set.
            val shown = screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
            val layout = LayoutInflater.from(screen).inflate(screen.layoutId(), null) as ViewGroup
            // The casts require each layout's first child to be a TextView; equal texts show that
            // the shown layout is the one layoutId returns.
            assertEquals((layout.getChildAt(0) as TextView).text, (shown.getChildAt(0) as TextView).text)
        }
    }
}
