/*
 * Shows a bottom-sheet list of a talker queue, either as a joining viewer (TALKER_QUEUE_ADD) or as
 * the queue owner (OWN_TALKER_QUEUE). initView builds the adapter for the chosen type and wires
 * row deletion. setData is called afterwards with fresh queue data: it sets the main button's
 * text, background and click action from the stop flag and the current user's place in the list,
 * fills the adapter, and starts a loop that refreshes item times on each one-second tick. User
 * actions go out through the onEnter, onCleanAll and onClean callbacks, and dismiss cancels the
 * ticker.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.TalkerListAdapter
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.dialog.TalkerListDialog.TalkerQueueDialogType.*
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.model.TalkerListBean
import com.ralrato.tell.utils.ListUtils
import kotlinx.android.synthetic.main.dialog_bottom_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

/**
 * The class delegates CoroutineScope to MainScope, so the launch calls in setData start on the
 * main thread; the type defaults to TALKER_QUEUE_ADD.
 */
class TalkerListDialog constructor(context: Context, type: TalkerQueueDialogType = TALKER_QUEUE_ADD) :
    CoroutineScope by MainScope(), BaseBottomDialog(context) {

    /**
     * Chooses the adapter, the button behaviour and the list actions; the constructor always
     * supplies a non-null value, which the type!! calls in initView rely on.
     */
    var type: TalkerQueueDialogType? = type

    var tabLayout: TabLayout? = null

    var talkerAdapter: TalkerListAdapter? = null

    /**
     * Becomes true when the current user's id is found in the list during the last
     * TALKER_QUEUE_ADD refresh, and is reset at the start of each refresh.
     */
    var isJioned: Boolean = false

    /**
     * Receives the mode the button acts for: TALKER_QUEUE_ADD to join, TALKER_QUEUE when the user
     * is already queued, and OWN_TALKER_QUEUE for the owner's stop toggle.
     */
    var onEnter: ((TalkerQueueDialogType?) -> Unit)? = null
    /**
     * The JvmName keeps this function from clashing with the setter that the onEnter property
     * already generates on the JVM; the same holds for the two setters below.
     */
    @JvmName("onEnter") fun setOnEnter(onEnter: (TalkerQueueDialogType?) -> Unit) { this.onEnter = onEnter }

    var onCleanAll: (() -> Unit)? = null
    @JvmName("onCleanAll") fun setOnCleanAll(onCleanAll: () -> Unit) { this.onCleanAll = onCleanAll }

    /**
     * Receives the userId of the row whose delete button was tapped.
     */
    var onClean: ((String) -> Unit)? = null
    @JvmName("onClean") fun setOnClean(onClean: (String) -> Unit) { this.onClean = onClean }

    /**
     * Every branch returns the same layout, so the view ids used in initView and setData exist in
     * every mode.
     */
    override fun layoutId(): Int {
        return when (type) {
            TALKER_QUEUE_ADD -> R.layout.dialog_bottom_list
            OWN_TALKER_QUEUE -> R.layout.dialog_bottom_list
            else -> R.layout.dialog_bottom_list
        }
    }

    /**
     * For TALKER_QUEUE no adapter is created, so setData's talkerAdapter?.setNewData calls then do
     * nothing.
     */
    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_rv_list.isNestedScrollingEnabled = true
        when (type) {
            TALKER_QUEUE_ADD -> {
                talkerAdapter = TalkerListAdapter(
                    type!!
                )
                dialog_rv_list.layoutManager = LinearLayoutManager(dialog_rv_list.context)
                dialog_rv_list.adapter = talkerAdapter
                dialog_tv_own_enter_hint.visibility = View.GONE
                // This is only the initial handler; setData replaces it on every refresh.
                dialog_tv_own_enter.clickWithTrigger {
                    onEnter?.invoke(TALKER_QUEUE_ADD)
                }
            }
            OWN_TALKER_QUEUE -> {
                talkerAdapter = TalkerListAdapter(
                    type!!
                )
                dialog_rv_list.layoutManager = LinearLayoutManager(dialog_rv_list.context)
                dialog_rv_list.adapter = talkerAdapter

                dialog_tv_own_enter_hint.visibility = View.GONE

                // Only taps on the delete child view reach onClean, and the row is cast to
                // BorfireUserQueueBean, so the adapter data must hold that type.
                talkerAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    if (view.id == R.id.item_talker_queue_delete) {
                        val bean = adapter.data[position] as BorfireUserQueueBean
                        onClean?.invoke(bean.userId)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Writes straight into the layout's views, so it must run after initView; it returns the
     * dialog for chaining.
     */
    fun setData(bean: TalkerListBean): TalkerListDialog {
        if (type == TALKER_QUEUE_ADD) {
            // A "Y" stop flag turns the button gray and gives it an empty click handler, so taps
            // do nothing.
            if (bean.isStop == "Y") {
                dialog_tv_own_enter.text = "已停止排队"
                dialog_tv_own_enter.setBackgroundResource(R.drawable.shape_circle_gray_40)
                dialog_tv_own_enter.clickWithTrigger {
                }
            } else {
                // Each refresh starts from the join button. The text and click handler are then
                // rewritten on each matching iteration; once the current user is found, isJioned
                // stays true, so later entries cannot switch the button to the full state.
                isJioned = false
                dialog_tv_own_enter.setText(R.string.talker_queue_join)
                dialog_tv_own_enter.setBackgroundResource(R.drawable.btn_main_circle)
                dialog_tv_own_enter.clickWithTrigger {
                    onEnter?.invoke(TALKER_QUEUE_ADD)
                }
                // With the list [me, A], the button reads "结束倾诉"; with [A, me], it reads "离开倾诉队列".
                // With 10 or more entries and the current user absent, the button becomes gray
                // with a no-op click.
                for (item in bean.bonfirePourOutUsersList) {
                    if (AppConstant.USER_ID == item.userId) {
                        isJioned = true
                        // Because isJioned has just been set, the text here depends only on
                        // whether the current user is first in the list.
                        dialog_tv_own_enter.text =
                            if (!isJioned) "加入倾诉者队列" else if (!ListUtils.isEmpty(bean.bonfirePourOutUsersList) && bean.bonfirePourOutUsersList[0].userId == AppConstant.USER_ID) {
                                "结束倾诉"
                            } else {
                                "离开倾诉队列"
                            }
                        dialog_tv_own_enter.setBackgroundResource(R.drawable.btn_main_circle)
                        dialog_tv_own_enter.clickWithTrigger {
                            // isJioned is true at this point, so this sends TALKER_QUEUE.
                            onEnter?.invoke(if (!isJioned) TALKER_QUEUE_ADD else TALKER_QUEUE)
                        }
                    } else if (bean.bonfirePourOutUsersList.size > 9 && !isJioned) {
                        dialog_tv_own_enter.text = "队列已满"
                        dialog_tv_own_enter.setBackgroundResource(R.drawable.shape_circle_gray_40)
                        dialog_tv_own_enter.clickWithTrigger {
                        }
                    }
                }

                dialog_tv_list_second_enter.visibility = View.GONE
            }
        } else {
            // In owner mode "N" means the queue is running. With more than 9 entries the hint is
            // shown and the background is left unchanged.
            if (bean.isStop == "N") {
                dialog_tv_own_enter.text = "停止排队"
                if (!ListUtils.isEmpty(bean.bonfirePourOutUsersList) && bean.bonfirePourOutUsersList.size > 9) {
                    dialog_tv_own_enter_hint.visibility = View.VISIBLE
                } else {
                    dialog_tv_own_enter.setBackgroundResource(R.drawable.btn_main_circle)
                    dialog_tv_own_enter_hint.visibility = View.GONE
                }
                // Both stop states send OWN_TALKER_QUEUE; the caller tells them apart by the stop
                // flag it supplied.
                dialog_tv_own_enter.clickWithTrigger {
                    onEnter?.invoke(OWN_TALKER_QUEUE)
                }
            } else {
                dialog_tv_own_enter.text = "已停止排队"
                dialog_tv_own_enter_hint.visibility = View.GONE
                dialog_tv_own_enter.setBackgroundResource(R.drawable.shape_circle_gray_40)
                dialog_tv_own_enter.clickWithTrigger {
                    onEnter?.invoke(OWN_TALKER_QUEUE)
                }
            }
            // The clear-all link is visible only while someone is queued.
            if (ListUtils.isEmpty(bean.bonfirePourOutUsersList)) {
                dialog_tv_list_second_enter.visibility = View.GONE
            } else {
                dialog_tv_list_second_enter.visibility = View.VISIBLE

            }

        }
        val data = bean.bonfirePourOutUsersList
        // An empty list empties the rows and title, then returns before the tick loop starts.
        if (ListUtils.isEmpty(data)) {
            dialog_tv_list_second_title.text = "当前队列有 0 人"
            talkerAdapter?.setNewData(ArrayList())
            return this
        }
        when (type) {
            TALKER_QUEUE_ADD -> {
                dialog_tv_list_second_title.text = "当前队列有 ${data.size} 人"
                talkerAdapter?.setNewData(data)
                // Runs in MainScope and receives from the shared tickerChannel, so the loop runs
                // until that channel is cancelled in dismiss.
                launch {
                    async(Dispatchers.Main) {
                        // Refresh the item times on every tick until the ticker is closed
                        for (i in tickerChannel) {
                            talkerAdapter?.notifyTime()
                        }
                        this.cancel()
                    }
                }
            }
            OWN_TALKER_QUEUE -> {
                dialog_tv_list_second_title.text = "当前队列有 ${data.size} 人"
                // In owner mode a tap on the second link clears the whole queue through
                // onCleanAll.
                dialog_tv_list_second_enter.clickWithTrigger {
                    onCleanAll?.invoke()
                }
                dialog_tv_list_second_enter.visibility = View.VISIBLE
                talkerAdapter?.setNewData(data)
                launch {
                    async(Dispatchers.Main) {
                        // Refresh the item times on every tick until the ticker is closed
                        for (i in tickerChannel) {
                            talkerAdapter?.notifyTime()
                        }
                        this.cancel()
                    }
                }
            }
            else -> {}
        }
        return this
    }

    enum class TalkerQueueDialogType {
        TALKER_QUEUE_ADD,
        TALKER_QUEUE,
        OWN_TALKER_QUEUE
    }

    /**
     * The ticker is created with the dialog and sends Unit every 1000 ms; the first tick comes
     * without delay.
     */
    val tickerChannel: ReceiveChannel<Unit> = ticker(delayMillis = 1000, initialDelayMillis = 0)

    /**
     * Cancelling the ticker closes the channel that the receive loops started in setData iterate
     * over.
     */
    override fun dismiss() {
        super.dismiss()
        tickerChannel.cancel()
    }
}
