/*
 * Robolectric tests for coin purchase against the shared TestServer. buy logs in, routes to the
 * pay screen as Flutter would, waits for the five packs and the first-pay hint, then presses pay
 * until the server holds an order with a prepay id. wechatAnswers delivers a PayResp through the
 * WeChat SDK's MMessageActV2 and builds WXPayEntryActivity from the intent it started. The tests
 * mark the order paid on the server before answering, then read coins, dialogs, the hint and the
 * started screens.
 */
package com.ralrato.tell.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.ui.setting.SettingWechatHelpActivity
import com.ralrato.tell.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class UserPayTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The server is shared by all tests, and each test uses its own user id, which keeps lastOrder
     * and the coin counts apart.
     */
    private val server = TestServer.server
    private fun started() = shadowOf(app).nextStartedActivity

    /** Opens the pay screen as Flutter does, buys the first pack and returns the screen and the (unpaid) order id. */
    private fun buy(userId: String): Pair<UserPayActivity, Long> {
        TestServer.login(userId)
        FlutterBoost.instance().open("tell://native_pay", mapOf("woodNum" to "7"))
        val pay = Robolectric.buildActivity(UserPayActivity::class.java, started()).setup().get()
        // Both conditions must hold together: five packs listed and the first-pay hint visible.
        // assertTrue fails if waitFor gives false.
        assertTrue(waitFor { pay.findViewById<RecyclerView>(R.id.rv_pay_list)!!.adapter!!.itemCount == 5 && hintShown(pay) })
        pay.findViewById<View>(R.id.tv_pay_enter)!!.performClick()
        // A prepay id shows the server has created the WeChat payment for the order.
        assertTrue(waitFor { server.lastOrder(userId)?.prepayId != null })
        return pay to server.lastOrder(userId)!!.orderId
    }

    private fun hintShown(pay: UserPayActivity) = pay.findViewById<View>(R.id.tv_pay_first_hint)!!.isShown

    /** Hands WeChat's pay result to the app's pay entry, as the WeChat app sends it. */
    private fun wechatAnswers(errCode: Int) {
        // send starts the target activity with the bundle, and started() picks up that intent so
        // the entry activity receives the response.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"
            bundle = Bundle().also {
                PayResp().apply { this.errCode = errCode }.toBundle(it)
                it.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        })
        Robolectric.buildActivity(WXPayEntryActivity::class.java, started()).setup()
    }

    @After
    fun resetRouter() = TestServer.resetRouter()

    @Test
    fun buysCoinsAndTakesWechatsPaidResult() {
        val (pay, orderId) = buy("payer")
        // The order stays UNPAID until markPaid. Only the server side settles it; the client
        // answer does not.
        assertEquals("UNPAID", server.lastOrder("payer")!!.status)

        server.markPaid(orderId)
        // errCode 0 is WeChat's success code; -1 is its general error.
        wechatAnswers(0)
        // The coin count is read from the server after payment, and the screen must come to show
        // the same number.
        val coins = server.coins("payer").toString()
        assertTrue(waitFor { pay.findViewById<TextView>(R.id.tv_pay_count)!!.text == coins })
        assertTrue(ShadowDialog.getLatestDialog() is HintDialog)
        // Once an order is paid, the first-pay hint hides.
        assertFalse(hintShown(pay))

        pay.findViewById<View>(R.id.toolbar_menu)!!.performClick()
        assertEquals(UserPayHistoryActivity::class.java.name, started().component!!.className)
        pay.findViewById<View>(R.id.btn_support_pay_custom)!!.performClick()
        assertEquals(SettingWechatHelpActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun failedResultStillRereadsTheFirstPayState() {
        // paid after all (the answer went wrong): no success dialog, but no first-pay hint any more
        val (pay, orderId) = buy("payer2")
        server.markPaid(orderId)
        // The answer says failure although the server has the order paid. The screen still
        // re-reads the first-pay state, hiding the hint, but shows no success dialog.
        wechatAnswers(-1)
        assertTrue(waitFor { !hintShown(pay) })
        assertFalse(ShadowDialog.getLatestDialog() is HintDialog)
    }

    @Test
    fun historyListsTheCoinRecords() {
        TestServer.login("spender")
        server.addCoins("spender", 50)
        // The history screen is reached by its ARouter path, and the started intent is then built
        // into the activity.
        ARouter.getInstance().build("/app/user_pay/history").navigation()
        val history = Robolectric.buildActivity(UserPayHistoryActivity::class.java, started()).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_pay_list)!!
        assertTrue(waitFor { list.childCount == 1 })
        // The 50 coins added by the server appear as a single row labelled as a system grant, with
        // the amount "+50".
        assertEquals("系统赠送", list.getChildAt(0).findViewById<TextView>(R.id.item_history_content).text)
        assertEquals("+50", list.getChildAt(0).findViewById<TextView>(R.id.item_pay_count).text)
    }
}
