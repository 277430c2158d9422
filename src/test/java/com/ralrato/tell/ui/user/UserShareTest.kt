/*
 * A Robolectric test for the share card. With WeChat's package installed and storage permissions
 * granted, it opens the share screen through FlutterBoost.open and decodes the card's QR code with
 * ZXing. It then switches the background, shares the card to WeChat and tries Weibo, which is not
 * installed.
 */
package com.ralrato.tell.ui.user

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserShareTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun sharesTheCardWithItsQrCodeToWechat() {
        TestServer.login("sharer")
        // Only WeChat's package is installed, so the WeChat path can start its share while the
        // Weibo path finds no app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        FlutterBoost.instance().open("tell://native_share", emptyMap())
        val share = Robolectric.buildActivity(UserShareActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val qr = (share.findViewById<ImageView>(R.id.iv_share_text_qrcode)!!.drawable as BitmapDrawable).bitmap
        // getPixels copies the bitmap row by row into width × height ARGB ints, the layout
        // RGBLuminanceSource expects.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        // The code's url carries the logged-in user's id; the assert message shows the decoded
        // text on failure.
        assertTrue(text, text.endsWith("?userid=sharer"))

        share.findViewById<View>(R.id.ll_share_change)!!.performClick()
        val bg = share.findViewById<ImageView>(R.id.iv_share_text_bg)!!.drawable
        // After one press of change, the background is the bg_share_text3 image.
        assertEquals(R.mipmap.bg_share_text3, shadowOf(bg).createdFromResId)

        share.findViewById<View>(R.id.dialog_iv_share_wechat)!!.performClick()
        val sent = shadowOf(app).nextStartedActivity
        // The share is an ACTION_SEND aimed at WeChat's package.
        assertEquals(Intent.ACTION_SEND to "com.tencent.mm", sent.action to sent.`package`)
        val card = share.findViewById<View>(R.id.cl_share_text)!!
        // The shared image, read back through the content resolver, must have the card view's
        // laid-out size.
        val image = BitmapFactory.decodeStream(app.contentResolver.openInputStream(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!))
        assertEquals(card.width to card.height, image.width to image.height)

        // Weibo is not installed
        share.findViewById<View>(R.id.dialog_iv_share_weibo)!!.performClick()
        assertEquals("请下载微博后再进行分享", TestServer.lastToast())
        // With Weibo absent, a toast asks for it to be installed and no activity starts.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
