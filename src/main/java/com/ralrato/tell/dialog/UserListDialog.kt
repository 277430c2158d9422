/*
 * Bottom dialog that shows a list of users under switchable tabs, plus a vertical hint list that
 * scrolls itself. Callers fill it through the two setData overloads, addData and setHintData, and
 * every one returns the dialog so calls can be chained. Whichever tab listener fired last stores
 * its index in mSelectPosition and reports it through onTabChange. setData reads that index back
 * to choose the header text. The hint list scrolls in a loop: message 1 scrolls one step and posts
 * callback, callback sends message 1 again, and dismiss removes both to end the loop.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.tabs.TabLayout
import com.ralrato.tell.R
import com.ralrato.tell.adapter.SupportHintAdapter
import com.ralrato.tell.adapter.UserListAdapter
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.model.BornAllInfoBean
import com.ralrato.tell.model.TellTabEntity
import com.ralrato.tell.model.UserListBean
import com.ralrato.tell.utils.ListUtils
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.widget.ScrollSpeedLinearLayoutManger

class UserListDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Counts hint scroll steps and is never wrapped back down, so handleMessage reduces it modulo
     * the hint count when it uses it. setHintData resets it to 0.
     */
    var scrollPosition  :Int = 0

    lateinit var onItemClickListener: (String) -> Unit

    var onTabChange : ( (Int) -> Unit)? = null
    /**
     * The property already gets a generated JVM setter called setOnTabChange with this same
     * signature, so this function is renamed on the JVM to keep the two from clashing.
     */
    @JvmName("onTabChange") fun setOnTabChange(onTabChange: (Int) -> Unit) { this.onTabChange = onTabChange }
    private  var hintAdapter: SupportHintAdapter = SupportHintAdapter()
    private val titles = arrayOf("特别鸣谢", "当前在线")
    var mAdapter: UserListAdapter = UserListAdapter()
    var tabs:ArrayList<CustomTabEntity> = ArrayList()
    /**
     * Index into the tab set whose listener fired last. That is either the fixed titles of
     * tab_layout or the tabs list built by setData(UserListBean).
     */
    private var mSelectPosition = 0
    // Scrolls the hint list one item further every 3 seconds, wrapping around
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (hintAdapter.data.size == 0) {
                    return
                }else{
                    // Example: with 3 hints and scrollPosition 4, position becomes 4 % 3 = 1, so
                    // the list wraps back to its second item.
                    var position :Int = scrollPosition
                    if (scrollPosition >= hintAdapter.data.size) {
                        position = scrollPosition % hintAdapter.data.size
                    }
                    findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint).smoothScrollToPosition(position)
                    scrollPosition++;
                    // The loop stops only when the hint data is empty (the return above) or when
                    // messages and callbacks are removed.
                    postDelayed(callback, 3 * 1000L)
                }
            }
        }
    }
    var callback = Runnable {
        handler.sendEmptyMessage(1)
    }
    override fun initView(savedInstanceState: Bundle?, view: View) {
        for (title in titles) {
            // Tabs are added in the order of titles, so index 0 is the first title. The listener
            // below and setData(list, type) depend on that index.
            findViewById<TabLayout>(R.id.tab_layout)?.addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(title))
        }
        val listRecycle = findViewById<RecyclerView>(R.id.item_dialog_user_list)

        listRecycle.layoutManager = LinearLayoutManager(listRecycle.context)
        listRecycle.adapter = mAdapter
        findViewById<TabLayout>(R.id.tab_layout).setOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mSelectPosition = tab.position
                    onTabChange?.let {
                        it(tab.position)
                    }
                    // The hint list is visible only under the first tab of tab_layout.
                    if(tab.position == 0){
                        findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint).visibility = View.VISIBLE;
                    }else{
                        findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint).visibility = View.GONE;
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
        setHint()


    }
    private fun setHint() {
        val hintLayoutManager = ScrollSpeedLinearLayoutManger(getContext())
        // The snap helper makes each smooth scroll settle on exactly one hint item.
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint))
        hintLayoutManager.orientation = RecyclerView.VERTICAL;
        var hintList = findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint)
        if (hintList != null) {
            hintList.setAdapter(hintAdapter)
            hintList.setLayoutManager(hintLayoutManager)
        }
        findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint).isNestedScrollingEnabled = true
    }

    override fun layoutId(): Int {
        return R.layout.dialog_bottom_tab_list
    }


    /**
     * Replaces the user list with no change to the tabs. An empty list clears the adapter and
     * leaves the header text as it was.
     */
    fun setData(list: List<BorfireUserQueueBean>, type: Int): UserListDialog {
        if (ListUtils.isEmpty(list)) {
            mAdapter.setType(type)
                .setNewData(ArrayList())
            return this
        }
        // mSelectPosition comes from whichever tab listener fired last; tabs is only filled by
        // setData(UserListBean), and until then the tab titles are those of tab_layout.
        if((tabs.getOrNull(mSelectPosition)?.tabTitle ?: titles[mSelectPosition]) == "特别鸣谢"){
            // Only the first item's isThisMonth is checked. The value "N" selects the first of the
            // two header texts.
            if ("N" == list.get(0).isThisMonth) {
                findViewById<TextView>(R.id.tv_layout_hint).setText("感谢以下用户上月对柴堆的贡献")
            } else {
                findViewById<TextView>(R.id.tv_layout_hint).setText("感谢以下用户本月对柴堆的贡献")
            }
        }else{
            // The header shows the number of entries passed in, for example "12 人在线" for 12
            // entries.
            findViewById<TextView>(R.id.tv_layout_hint).setText( list.size.toString() + " 人在线")
        }
        mAdapter.setType(type)
            .setNewData(list)
        return this;

    }
    /**
     * Rebuilds the tabs from the bean. The reward tab is added only if roomRewardList has items,
     * then the online tab only if onlineList has items. The list shown is the reward list when
     * there is one; otherwise it is the online list, with type 1. Example: no rewards and 5 online
     * users give one tab, 5 rows of type 1, and "5 人在线".
     */
    fun setData(bean: UserListBean) :  UserListDialog{
        tabs.clear();
        var list: MutableList<BorfireUserQueueBean> = ArrayList<BorfireUserQueueBean>();

        var type = 0;
        Logger.i("特别鸣谢====" + bean.roomRewardList?.size + "----在线列表=" + bean.onlineList?.size)
        if (!ListUtils.isEmpty(bean.roomRewardList)) {
            tabs.add(TellTabEntity("特别鸣谢"))
            list.clear();
            list.addAll(bean.roomRewardList!!);
        }
        if (!ListUtils.isEmpty(bean.onlineList)) {
            tabs.add(TellTabEntity("当前在线"))
            if (ListUtils.isEmpty(list)) {
                list.clear()
                list.addAll(bean.onlineList!!)
                type = 1
                // The indicator is made transparent only when the reward list is empty and the
                // online list is shown.
                findViewById<CommonTabLayout>(R.id.common_tab_layout).indicatorColor = context.resources.getColor(R.color.transparent);
            }
        }
        // The list shown below is always the first tab's, so the selection goes back to it while
        // the old tabs are still there.
        if (findViewById<CommonTabLayout>(R.id.common_tab_layout).currentTab != 0) findViewById<CommonTabLayout>(R.id.common_tab_layout).currentTab = 0
        mSelectPosition = 0
        // Replaces the tabs of common_tab_layout with the tabs just built. The listener below
        // indexes the same tabs list, so its positions match.
        findViewById<CommonTabLayout>(R.id.common_tab_layout).setTabData(tabs)
        findViewById<CommonTabLayout>(R.id.common_tab_layout).dividerWidth = 0f;
        findViewById<CommonTabLayout>(R.id.common_tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mSelectPosition = position
                onTabChange?.let {
                    it(position)
                }
                // Visibility here follows the tab title, not the index, because the reward tab may
                // be missing.
                if(tabs.get(position).tabTitle == "特别鸣谢"){
                    findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint).visibility = View.VISIBLE;
                }else{
                    findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint).visibility = View.GONE;
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Clears the adapter when neither list had items. In that case tabs is empty too, and the
        // lookup below would fail.
        if (ListUtils.isEmpty(list)) {
            mAdapter.setType(type)
                .setNewData(ArrayList())
            return this
        }
        // mSelectPosition is 0 here, so this checks the first tab's title. The list is non-empty,
        // so at least one tab exists.
        if(tabs.get(mSelectPosition).tabTitle == "特别鸣谢"){
            if ("N" == list.get(0).isThisMonth) {
                findViewById<TextView>(R.id.tv_layout_hint).setText("感谢以下用户上月对柴堆的贡献")
            } else {
                findViewById<TextView>(R.id.tv_layout_hint).setText("感谢以下用户本月对柴堆的贡献")
            }
        }else{
            findViewById<TextView>(R.id.tv_layout_hint).setText( list.size.toString() + " 人在线")
        }
        mAdapter.setType(type)
            .setNewData(list)
        return this;
    }

    /**
     * Replaces the hint data and restarts the scroll loop from the first item. Pending messages
     * and callbacks are removed first, so only one loop keeps posting.
     */
    fun setHintData(bean: List<BornAllInfoBean>): UserListDialog {
        scrollPosition = 0;
        hintAdapter.setNewData(bean)
        if (ListUtils.isEmpty(bean)) {
            // The hint list is hidden while it has no data. The loop then ends on its first
            // message, because handleMessage returns at once for an empty list.
            findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint)?.visibility = View.GONE;
        } else {
            findViewById<RecyclerView>(R.id.dialog_rv_surpport_hint)?.visibility = View.VISIBLE;
        }

        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
        }
        if (handler.hasCallbacks(callback)) {
            handler.removeCallbacks(callback)
        }
        handler.sendEmptyMessage(1)
        return this
    }

    /**
     * Appends to the user list without touching the tabs, the header text or the hint list.
     */
    fun addData(list: List<BorfireUserQueueBean>, type: Int): UserListDialog {
        if (ListUtils.isEmpty(list)) {
            return this
        }
        mAdapter.setType(type)
            .addData(list)
        return this;
    }

    /**
     * Removing both the message and the runnable ends the hint loop, whichever of the two is
     * pending.
     */
    override fun dismiss() {
        super.dismiss()
        handler.removeMessages(1)
        handler.removeCallbacks(callback)
    }
}
