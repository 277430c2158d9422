/*
 * Drives the support-wood dialog of a lit bonfire as a visitor with 30 coins: adding wood, the
 * coupon prompt, ordering coins and the about-wood link. The wood dialog stays open throughout, so
 * later taps go through its own window. The popup, the room counter and the server's coin and
 * order records are checked after each step.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.server
import com.ralrato.tell.TestServer.tap
import com.ralrato.tell.TestServer.waitFor
import com.ralrato.tell.dialog.PayDialog
import com.ralrato.tell.dialog.SupportWoodDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WoodTest {
    /** A visitor adds 5 wood (shown by the pushed ADD_WOOD), asks about the coupon, orders coins (WeChat pay asked, stays unpaid) and opens "about wood". */
    @Test
    fun visitorAddsWoodUsesCouponBuysAndReadsAboutWood() {
        val app = RuntimeEnvironment.getApplication()
        val id = TestServer.litBonfire("o31", "t31")
        server.addCoins("v31", 30)
        TestServer.login("v31")
        val room = TestServer.enterRoom("v31", id)
        fun dialog() = ShadowDialog.getLatestDialog()
        tap(R.id.iv_room_support, room.window.decorView)
        val wood = dialog() as SupportWoodDialog
        val amounts = wood.findViewById<RecyclerView>(R.id.dialog_rv_support_wood)!!
        waitFor { amounts.findViewHolderForAdapterPosition(1) != null }
        // The amount at index 1 is the one giving the 5 wood that the later checks expect.
        amounts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        tap(R.id.dialog_tv_support_enter)
        waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
        assertEquals("X 5", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.pop_tv_add_wood_count).text)
        waitFor { room.findViewById<TextView>(R.id.tv_room_bonfire_count_zero).text == "5" }
        // 30 - 5 = 25 coins remain after the 5 wood.
        assertEquals(25, server.coins("v31"))

        // Taps go to the wood dialog's decor view because other dialogs may now be on top of it.
        tap(R.id.dialog_tv_support_coupon, wood.window!!.decorView)
        assertEquals("使用篝火券", dialog().findViewById<TextView>(R.id.dialog_tv_title).text)
        tap(R.id.dialog_tv_support_pay, wood.window!!.decorView)
        waitFor { dialog() is PayDialog }
        tap(R.id.dialog_tv_pay_enter)
        // A prepay id means payment was asked for; nothing completes it, so the order stays UNPAID
        // and the coins stay at 25.
        waitFor { server.lastOrder("v31")?.prepayId != null }
        assertEquals("UNPAID", server.lastOrder("v31")!!.status)
        assertEquals(25, server.coins("v31"))

        tap(R.id.dialog_tv_support_about, wood.window!!.decorView)
        assertEquals(RoomAboutWoodActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
