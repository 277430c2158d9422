/*
 * Opens the close summary, hint, about-wood and complaint screens the way the app reaches them,
 * mostly through ARouter navigation, and checks what each shows and does. The lit helper sets up a
 * bonfire that its guest paid 10 coins to light and that its owner accepted. open then builds the
 * activity from the next intent the app started for that class, so each navigation has to come
 * before open. Server state is read back through server.store.
 */
package com.ralrato.tell.ui.room

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.ralrato.tell.R
import com.ralrato.tell.TestServer
import com.ralrato.tell.TestServer.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 3 to 6: the close summary, the hint with its recommendations, about wood, the complaint. */
@RunWith(RobolectricTestRunner::class)
class SideScreensTest {
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    @After // ARouter keeps the first test's application otherwise
    fun newRouter() = ARouter.getInstance().destroy()

    /** A bonfire of [owner] lit by [guest]'s call. */
    private fun lit(owner: String, guest: String): String {
        // The title "火堆" plus the owner's id is what the hint test later finds on a recommendation
        // card.
        val fire = server.registerBonfire(owner, "火堆$owner")
        server.addCoins(guest, 10)
        server.call(guest, "/v2/tell/bonfire/lightUp", mapOf("bonfireId" to fire))
        // The owner's lightUpMain with "Y" and the guest's id accepts the guest's light-up.
        server.call(owner, "/v2/tell/bonfire/lightUpMain", mapOf("bonfireId" to fire, "lightUp" to "Y", "lightUpUserId" to guest))
        return fire
    }

    /**
     * Robolectric records started activities rather than launching them, so the intent is taken
     * from the shadow application and the activity is built by hand.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, startedIntent(cls)).setup().get()

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun closeSummaryShowsTheNightAndLeaves() {
        TestServer.login("owner")
        val fire = lit("owner", "guest")
        server.call("guest", "/v2/tell/bonfire/join", mapOf("bonfireId" to fire))
        // close returns the night's summary, and its fields are passed on as the extras
        // RoomCloseActivity reads.
        val sum = server.call("owner", "/v2/tell/bonfire/close", mapOf("bonfireId" to fire))["data"].asJsonObject
        ARouter.getInstance().build("/app/room/close").withString("DATA_ROOM_CLOSE_TIME", sum["timeText"].asString)
            .withString("DATA_ROOM_CLOSE_PEOPLE", "${sum["userNum"]}").withString("DATA_ROOM_CLOSE_MONEY", sum["moneyNum"].asString)
            .withInt("ROOM_TYPE", 1).navigation()
        val close = open(RoomCloseActivity::class.java)
        // The figures come straight from the server's summary of a night with one joined guest,
        // who was given 10 coins to light it.
        assertEquals("10", text(close, R.id.tv_room_close_money))
        assertEquals("1", text(close, R.id.tv_room_close_people))
        assertEquals(sum["timeText"].asString, text(close, R.id.tv_room_close_time))
        close.findViewById<View>(R.id.btn_room_close).performClick()
        assertTrue(close.isFinishing)
        // Opened without the extras, the close screen finishes at once.
        assertTrue(Robolectric.buildActivity(RoomCloseActivity::class.java, Intent(app, RoomCloseActivity::class.java)).setup().get().isFinishing)
    }

    @Test
    fun hintRecommendsLitBonfiresAndOpensOne() {
        TestServer.login("wanderer")
        // Two lit bonfires, so that a second recommendation card fills; the test expects hb's
        // bonfire on it.
        lit("ha", "ga")
        val second = lit("hb", "gb")
        ARouter.getInstance().build("/app/room/hint").withInt("DATA_ROOM_HINT_TYPE", 1).navigation()
        val hint = open(RoomHintActivity::class.java)
        // The recommendations arrive asynchronously, so the test waits for the second card to
        // become visible before reading it.
        await { hint.findViewById<View>(R.id.ll_room_hint_recommend2).visibility == View.VISIBLE }
        assertEquals("火堆hb", text(hint, R.id.tv_room_hint_recommend2_title))
        hint.findViewById<View>(R.id.ll_room_hint_recommend2).performClick()
        // The started room must carry the id that lit returned for hb's bonfire, with ROOM_TYPE 3.
        val room = startedIntent(RoomActivity::class.java)
        assertEquals(second, room.getStringExtra("ROOM_ID"))
        assertEquals(3, room.getIntExtra("ROOM_TYPE", 0))
    }

    @Test
    fun aboutWoodFillsTheWidthAndCloses() {
        val wood = Robolectric.buildActivity(RoomAboutWoodActivity::class.java, RoomAboutWoodActivity.getIntent(app)).setup().get()
        // The picture keeps a 720:1802 width-to-height ratio at full screen width with integer
        // math; for example, a 1080 px screen gives 1080 * 1802 / 720 = 2703.
        assertEquals(ScreenUtils.getScreenWidth() * 1802 / 720, wood.findViewById<View>(R.id.dialog_about_wood_img).layoutParams.height)
        wood.findViewById<View>(R.id.iv_dialog_close).performClick()
        assertTrue(wood.isFinishing)
    }

    @Test
    fun complaintIsFiledThenHinted() {
        TestServer.login("plaintiff")
        ARouter.getInstance().build("/app/room/complain").withString("USER_ID", "rude").withString("USER_NAME", "粗鲁")
            .withBoolean("SHOW_ANIM", true).navigation()
        val complaint = open(RoomComplaintActivity::class.java)
        assertEquals("粗鲁", text(complaint, R.id.tv_room_complain_user))
        complaint.findViewById<EditText>(R.id.et_room_complain_content).setText("骂人")
        // Submitting stores a form on the server and leads to the hint screen with type 2.
        complaint.findViewById<View>(R.id.btn_room_complain_enter).performClick()
        assertEquals(2, startedIntent(RoomHintActivity::class.java).getIntExtra("DATA_ROOM_HINT_TYPE", 0))
        // The newest stored form is this complaint: its message is the typed text and its target
        // is the USER_ID extra.
        val form = server.store.forms.last()
        assertEquals("骂人" to "rude", form["message"].asString to form["targetUser"].asString)
    }
}
