package com.ralrato.tell.ui.room

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.MessageAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.SizeUtil
import com.ralrato.tell.viewmodel.RoomViewModel
import java.util.LinkedList
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions

/**
 * Room screen reached through the "/app/room" route. ROOM_ID is injected into bornfireId.
 */
@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), EasyPermissions.PermissionCallbacks,
    CustomAdapt {

    // 房间ID
    @Autowired(name = "ROOM_ID")
    @JvmField
    var bornfireId: String? = null

    var mOldNumber = 0

    // 是否隐藏房间的信息
    private var isHideRoom = false

    // 获取开始的头部高度
    var mDefaultTopHight = 0

    // 获取开始点击隐藏按钮的头部高度
    var mDefaultHideTopHight = 0

    private var mMsgAdapter = MessageAdapter()

    /**
     * Messages held back from the adapter until readMsg() appends them and clears this list.
     */
    private var newLists = LinkedList<WebSocketMsgBean>()


    // 根据是否隐藏房间切换顶部布局
    fun setHideRoom() {
        // post() runs after the next layout pass, so the logged heights are measured values rather
        // than zero.
        findViewById<View>(R.id.top_view).post(Runnable {
            Logger.i("${findViewById<RecyclerView>(R.id.rv_room_msg_content).height.toString()}----top_view----$mDefaultTopHight----${findViewById<View>(R.id.top_view).height}")
        })
        if (isHideRoom) {
            findViewById<ImageView>(R.id.iv_room_people_count)
                .setImageResource(R.mipmap.icon_hide_bornfire)
            val bgLp = findViewById<LinearLayout>(R.id.ll_room_people_count)
            // The background is removed while hidden and restored to shape_gray_round_5 in the
            // else branch.
            bgLp.background = null
            findViewById<ConstraintLayout>(R.id.cl_voice_parent).visibility = View.GONE
            findViewById<TextView>(R.id.tv_room_people_count).visibility =
                View.GONE
            // INVISIBLE keeps the bonfire row's space in the layout, unlike the GONE views beside
            // it.
            findViewById<LinearLayout>(R.id.ll_room_bonfire).visibility =
                View.INVISIBLE
            // Setting layoutParams again is what triggers a relayout. Changing the height field
            // alone is not applied.
            var mViewLp = findViewById<View>(R.id.top_view).layoutParams
            // -1 is MATCH_PARENT. top_view and cl_top always get the same height so the header and
            // its spacer stay aligned.
            mViewLp.width = -1
            // mDefaultHideTopHight must be set before this runs. If it is still 0, the header
            // collapses to zero height.
            mViewLp.height = mDefaultHideTopHight
            findViewById<View>(R.id.top_view).layoutParams = mViewLp
            var mClLp = findViewById<ConstraintLayout>(R.id.cl_top).layoutParams
            mClLp.width = -1
            mClLp.height = mDefaultHideTopHight
            findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = mClLp
            findViewById<TextView>(R.id.tv_room_talker_count).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_room_people_count)
                .setImageResource(R.mipmap.icon_people_count)
            findViewById<ConstraintLayout>(R.id.cl_voice_parent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_room_people_count).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_room_bonfire).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_room_people_count).background =
                resources.getDrawable(R.drawable.shape_gray_round_5)
            var mViewLp = findViewById<View>(R.id.top_view).layoutParams
            mViewLp.width = -1
            mViewLp.height = mDefaultTopHight
            findViewById<View>(R.id.top_view).layoutParams = mViewLp
            var mClLp = findViewById<ConstraintLayout>(R.id.cl_top).layoutParams
            mClLp.width = -1
            mClLp.height = mDefaultTopHight
            findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = mClLp
        }
    }


    private var mVoiceId = ""
    var mOutUserId = ""
    var mClickId = ""
    // 倾诉队列弹窗的类型
    var mUserListDialogType: TalkerListDialog.TalkerQueueDialogType =
        TalkerListDialog.TalkerQueueDialogType.TALKER_QUEUE_ADD

    /**
     * 主动退出倾诉
     */
    fun activeOutPourOut(isOpenInfo: Boolean = false, isFinish: Boolean = false) {
        // 退出的是当前用户
        if (mOutUserId == AppConstant.USER_ID) {
            RxBus.getInstance()
                .post(EventUplog("38",
                    mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            DialogManager.showHintDialog(this@RoomActivity)
                .setIsDoubleButton(true)
                .setDoubleBtnText(true, "取消", "结束")
                .setTitle(this@RoomActivity.resources.getString(R.string.room_talk_finish_title))
                .apply {
                    setOnEnter {
                        RxBus.getInstance()
                            .post(EventUplog("39",
                                mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                        // bornfireId!! throws if the route opened this screen without ROOM_ID. The
                        // same holds for every bornfireId!! below.
                        viewModel.outPourOut(bornfireId!!, AppConstant.USER_ID, "ACTIVE", "N", isFinish = isFinish)
                    }
                    setOnCacel {
                        // Cancelling reopens the user's info only when isOpenInfo is true. In the
                        // queue-leave branch below, cancel always reopens it.
                        if (isOpenInfo) {
                            // mClickId records which user's info was requested before the request
                            // is sent.
                            mClickId = mOutUserId
                            viewModel.getBonfireUserInfo(bornfireId!!, mOutUserId)
                        }
                    }
                }
        } else {
            RxBus.getInstance()
                .post(EventUplog("27",
                    mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            DialogManager.showHintDialog(this@RoomActivity)
                .setIsDoubleButton(true)
                .setDoubleBtnText(true, "取消", "离开")
                .setTitle("离开倾诉队列")
                .setHint("离开倾诉队列将退还所有硬币（篝火券不作退还）。要离开吗？")
                .apply {
                    setOnCacel {
                        mClickId = mOutUserId
                        viewModel.getBonfireUserInfo(bornfireId!!, mOutUserId)
                    }
                    setOnEnter {
                        RxBus.getInstance()
                            .post(EventUplog("28",
                                mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                        // Unlike the current-user branch, this call passes "Y" and does not
                        // forward isFinish.
                        viewModel.outPourOut(bornfireId!!, AppConstant.USER_ID, "ACTIVE", "Y")
                    }
                }
        }
    }

    /**
     * 退出语音
     */
    fun activeOutVoice(isFinish: Boolean = false) {
        RxBus.getInstance().post(EventUplog("76",
            mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        DialogManager.showHintDialog(this@RoomActivity)
            .setIsDoubleButton(true)
            .setDoubleBtnText(true, "再坐一会", "结束")
            .setTitle("结束本次陪伴")
            .apply {
                setOnEnter {
                    RxBus.getInstance().post(EventUplog("77",
                        mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                    viewModel.outVoice(bornfireId!!, AppConstant.USER_ID, "ACTIVE", "N",
                        isFinish = isFinish)
                }
                setOnCacel {
                    // The info reopened on cancel is for mVoiceId, not mOutUserId.
                    mClickId = mVoiceId
                    viewModel.getBonfireUserInfo(bornfireId!!, mVoiceId)
                }
            }
    }


    /**
     * 隐藏消息列表
     */
    private fun hideMsgList() {
        KeyboardUtils.hideSoftInput(this@RoomActivity)
        findViewById<FrameLayout>(R.id.fl_blur).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_blur).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_et_parent).visibility = View.GONE
        val mBottomLp = findViewById<View>(R.id.bottom_view).layoutParams
        // Restores the bottom spacer to 80dp, converted to pixels, once the input row is hidden.
        mBottomLp.height = SizeUtil.dp2px(80f)
        findViewById<View>(R.id.bottom_view).layoutParams = mBottomLp
    }

    /**
     * 读取最新的消息
     */
    private fun readMsg() {
        // Buffered messages are appended in arrival order and the list is cleared only afterwards.
        // Clearing first would drop them, and an empty buffer just scrolls and hides the badge.
        newLists.forEach {
            mMsgAdapter.addData(it)
        }
        // Scrolls after all buffered items are added so the end position includes them.
        scrollEnd()
        newLists.clear()
        findViewById<TextView>(R.id.tv_room_msg_unread).visibility = View.INVISIBLE
    }
}
