package com.ralrato.tell.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.BitmapFactory
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.MainActivity
import com.ralrato.tell.TestServer
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.TestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageJobTest {
    @Test
    fun choseImageOpensThePickerAndSaveImageSavesTheDownload() {
        TestServer.login("i1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        FlutterBoost.instance().open("tell://native_chose_image", null)
        // The picker is started after the route is handled, so the test waits until it appears.
        // nextStartedActivityForResult below then takes it off the queue.
        assertTrue(waitFor { shadowOf(main).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The result carries a content URI, and that URI must reach Flutter unchanged as the
        // event's path.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        assertTrue(FlutterBoost.instance().channel().sentEvents.any { it.name == "chose_image" && it.args["path"] == "content://media/external/images/media/7" })

        // the WeChat service QR image the server serves: downloaded, then written again by saveBitmap for the gallery
        // (MediaStore.insertImage, which decodes that file, has no working ImageDecoder under Robolectric's SDK 35)
        val url = TestServer.server.call("i1", "/teller-app/service/image", method = "GET").get("data").asString
        FlutterBoost.instance().open("tell://native_image_save", mapOf("url" to url))
        val dir = ApplicationUtils.imageDirectory!!
        // Only files that decode to a width of 240 are counted, so the wait needs both the
        // download and the copy saveBitmap writes.
        assertTrue(waitFor { dir.listFiles()!!.count { BitmapFactory.decodeFile(it.path)?.width == 240 } == 2 })
    }
}
