package com.ralrato.tell.ui.room

import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.google.gson.Gson
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.TalkerListAdapter
import com.ralrato.tell.dialog.TalkerListDialog.TalkerQueueDialogType
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.model.TalkerListBean
import com.ralrato.tell.model.UserListBean
import com.ralrato.tell.ui.setting.SettingAboutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The queue and user list dialogs refilled in place, and the queue's countdown row. */
@RunWith(RobolectricTestRunner::class)
class QueueDialogRulesTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity to host its dialogs.
     */
    private val screen = Robolectric.buildActivity(SettingAboutActivity::class.java).setup().get()

    /**
     * Built through Gson so the bean's fields are set as parsed JSON would set them. seconds
     * defaults to 900, which shows as 15:00.
     */
    private fun user(id: String, seconds: Int = 900) = Gson().fromJson(
        """{"userId":"$id","aliasName":"$id","isIdentity":"Y","estimatePourOutTime":$seconds}""", BorfireUserQueueBean::class.java)

    /** Leaving the queue brings the join button back; an emptied queue empties the rows and count, and the timer's tick passes. */
    @Test
    fun queueRefilledInPlace() {
        // The button text depends on whether USER_ID is among the queued users.
        AppConstant.USER_ID = "me"
        val dialog = DialogManager.showTalkerList(screen)
        val button = dialog.findViewById<TextView>(R.id.dialog_tv_own_enter)
        dialog.setData(TalkerListBean(listOf(user("a"), user("me")), "N"))
        assertEquals("离开倾诉队列", button.text)
        dialog.setData(TalkerListBean(listOf(user("a")), "N"))
        assertEquals("加入倾诉者队列", button.text)
        var chosen: TalkerQueueDialogType? = null
        dialog.setOnEnter { chosen = it }
        button.performClick()
        assertEquals(TalkerQueueDialogType.TALKER_QUEUE_ADD, chosen)

        // An emptied queue must clear the rows and show a count of 0. A tick on the empty list
        // must not throw.
        dialog.setData(TalkerListBean(emptyList(), "N"))
        assertEquals(0, dialog.talkerAdapter!!.itemCount)
        assertEquals("当前队列有 0 人", dialog.findViewById<TextView>(R.id.dialog_tv_list_second_title).text)
        dialog.talkerAdapter!!.notifyTime()
    }

    /** The countdown is written to the row of the first talker, not to its old view recycled for another row. */
    @Test
    fun countdownGoesToTheFirstRow() {
        val adapter = TalkerListAdapter(TalkerQueueDialogType.TALKER_QUEUE_ADD)
        // no view cache: a row scrolled away gives its view to the next row shown
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter; setItemViewCacheSize(0) }
        // Only 300 px tall, so just a few of the 30 rows are laid out and scrolling reuses their
        // views.
        screen.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300))
        // Times run 900, 901, … so every row shows a different countdown.
        adapter.setNewData((0 until 30).map { user("u$it", 900 + it) })
        shadowOf(Looper.getMainLooper()).idle()
        fun times() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_talker_queue_time).text.toString() }
        adapter.notifyTime()
        // One tick takes the first row from 900 s to 899 s, shown as 14:59.
        assertEquals("14:59", times()[0])
        // After scrolling 250 px the first row is off screen and its view may now show another
        // user.
        list.scrollBy(0, 250)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = times()
        adapter.notifyTime()
        // The tick must leave every visible row as it was, so nothing was written into a reused
        // view.
        assertEquals(shown, times())
    }

    /** After the second tab was chosen, a refill with one list shows its tab and wording. */
    @Test
    fun userListRefilledAfterTheSecondTab() {
        val dialog = DialogManager.showUserListDialog(screen)
        dialog.setData(UserListBean(listOf(user("r")), listOf(user("a"), user("b"))))
        // The tab strip's first child holds one view per tab; index 1 is the second tab.
        val tabs = dialog.findViewById<CommonTabLayout>(R.id.common_tab_layout)
        (tabs.getChildAt(0) as LinearLayout).getChildAt(1).performClick()
        // A null first list leaves one list, so the dialog falls back to tab 0 and counts the 2
        // users online.
        dialog.setData(UserListBean(null, listOf(user("a"), user("b"))))
        assertEquals(0, tabs.currentTab)
        assertEquals("2 人在线", dialog.findViewById<TextView>(R.id.tv_layout_hint).text)
    }
}
