package com.ralrato.tell.ui.room

import android.annotation.SuppressLint
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.MessageAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.event.EventCloseBonfire
import com.ralrato.tell.event.EventListUserBean
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.EventWebConsultativeBean
import com.ralrato.tell.event.EventWebDialog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.WebSocketAddWoodsBean
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.model.WebSocketSendHeartBeatBean
import com.ralrato.tell.model.WebUserRefBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.ScrollSpeedLinearLayoutManger
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_room.*
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions
import java.util.LinkedList

@Suppress("UNUSED_PARAMETER", "ControlFlowWithEmptyBody")
@Route(path = "/app/room")
class RoomActivity :
    BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks, CustomAdapt {

    @JvmField
    @Autowired(name = "ROOM_ID")
    var bornfireId: String? = null

    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var userType = -1

    val mMsgAdapter: MessageAdapter = MessageAdapter()
    private val newLists = LinkedList<WebSocketMsgBean>()
    val linearLayoutManager = ScrollSpeedLinearLayoutManger(this)

    private var mConsultationDialogTitle: String = ""
    private var mActiviteSendMsg = true

    var mOutUserId = ""
    var mClickId = ""

    /**
     * 弹窗，关闭语音
     */
    private fun showVoiceFeeHint(userId: String) {
        val closeFeeHintDialog =
            DialogManager.showHintDialog(this).setTitle("是否向小火伴退还费用？")
                .setIsDoubleButton(true).setDoubleBtnText(false, "不退", "退还")

        closeFeeHintDialog.setOnEnter {
            RxBus.getInstance().post(
                EventUplog(
                    "68",
                    mapOf("bonfireId" to AppConstant.BORNFIRE_ID)
                )
            )
            // Kicking with "Y" refunds the fee. The cancel action sends the same kick with "N", so
            // both buttons remove the user from voice.
            viewModel.outVoice(bornfireId!!, userId, "KICK_VOICE", "Y")
        }

        // The cancel action is a named class holding the activity and userId, so it can reach the
        // activity's viewModel and bornfireId.
        closeFeeHintDialog.setOnCacel(VoiceFeeHintCancelAction(this, userId))

        closeFeeHintDialog.setDismissListener {
            // The user card is refreshed only when the dismiss listener reports true. The refresh
            // targets mClickId, the last clicked user, not the userId argument.
            if (it) {
                viewModel.getBonfireUserInfo(bornfireId, mClickId)
            }
        }
    }

    private class VoiceFeeHintCancelAction(val room: RoomActivity, val userId: String) : () -> Unit {
        override fun invoke() {
            room.viewModel.outVoice(room.bornfireId!!, userId, "KICK_VOICE", "N")
        }
    }

    /**
     * 设置动画按钮事件
     */

    private fun setAnim() {
        lottie_fire.clickWithTrigger {
            // Taps are ignored while the press animation is still running, so repeated taps do not
            // restart it.
            if (!lottie_fire_press.isAnimating) {
                lottie_fire_press.visibility = View.VISIBLE
                lottie_fire_press.playAnimation()
                // Progress is set to 0 after playAnimation so each press plays from the first
                // frame.
                lottie_fire_press.progress = 0f
            }
        }
    }

    /**
     * 初始化
     */
    @SuppressLint("SetTextI18n")
    private fun setMsgList() {
        // Slow scroll speed is set before the adapter and layout manager are attached, so
        // scrollEnd() already uses it.
        linearLayoutManager.setSpeedSlow()
        rv_room_msg_content.adapter = mMsgAdapter
        rv_room_msg_content.layoutManager = linearLayoutManager

        rv_room_msg_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Reaching the bottom by scrolling is what clears the unread state. readMsg() runs
                // and the badge is hidden, so buffered messages are handled only once the user
                // scrolls down.
                if (isSlideToBottom(recyclerView)) {
                    readMsg()
                    tv_room_msg_unread.visibility = View.INVISIBLE
                }
            }
        })

        mMsgAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_msg_parent) {
                hideMsgList()
            }

            if (view.id == R.id.item_hiv_msg_icon) {
                val data = adapter.data[position] as WebSocketMsgBean
                // System messages have no user behind them. Tapping their icon must not open a
                // user card or call getBonfireUserInfo.
                if (data.msgType == "SYS_TEXT" || data.msgType == "SYS") {
                    return@setOnItemChildClickListener
                }
                // Several roles share a click type. VOICE1 to VOICE3 all map to VOICE, and OUT and
                // OUT_LINE both map to TOLKER. Any role not listed opens the visitor view.
                when (data.role.toString()) {
                    "VOICE1" -> {
                        setClickType(ClickType.VOICE)
                    }

                    "VOICE2" -> {
                        setClickType(ClickType.VOICE)
                    }

                    "VOICE3" -> {
                        setClickType(ClickType.VOICE)
                    }

                    "OUT" -> {
                        setClickType(ClickType.TOLKER)
                    }

                    "AUDIT" -> {
                        setClickType(ClickType.VISITOR)
                    }

                    "BONFIRE" -> {
                        setClickType(ClickType.OWN)
                    }

                    "OUT_LINE" -> {
                        setClickType(ClickType.TOLKER)
                    }

                    else -> {
                        setClickType(ClickType.VISITOR)
                    }
                }
                viewModel.getBonfireUserInfo(bornfireId!!, data.userId)
                hideMsgList()
            } else if (view.id == R.id.item_msg_content_btn) {
                // The upload event is skipped when userType is 1. The same value gates
                // closeBonfire below.
                if (userType != 1) {
                    RxBus.getInstance().post(
                        EventUplog(
                            "182",
                            mapOf(
                                "bonfireId" to AppConstant.BORNFIRE_ID,
                                "user_id" to mOutUserId
                            )
                        )
                    )
                }
                goAddWood()
            }
        }
        scrollEnd()
    }

    /**
     * 监听rxbus事件
     */
    @SuppressLint("CheckResult")
    private fun receiveWebSocket() {
        // 接受ws推送
        RxBus.getInstance().toObservable(this, WebSocketMsgBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it == null) return@subscribe
                val msgContent = it.msgBody
                Logger.e("receiveWebSocket收到推送$it----${isSlideToBottom(rv_room_msg_content)}---")
                // Incoming messages are buffered instead of shown only when all three hold: the
                // list is not at the bottom, it has more than 10 items, and the previous message
                // was not one this user just sent. Otherwise the message is appended and the list
                // scrolls to the end.
                if (!isSlideToBottom(rv_room_msg_content) && mMsgAdapter.itemCount > 10 && !mActiviteSendMsg) {
                    tv_room_msg_unread.visibility = View.VISIBLE
                    // Buffered messages stay in newLists and are not added to the adapter here.
                    // The unread badge shows newLists.size, so three buffered messages show a
                    // count of 3.
                    newLists.add(it)

                    tv_room_msg_unread.text =
                        resources.getString(R.string.room_msg_count, "${newLists.size}")
                } else {
                    // Reset after one use, so only the first incoming message after a send is
                    // forced into view. Later ones fall back to the buffering rule.
                    mActiviteSendMsg = false
                    mMsgAdapter.addData(it)
                    scrollEnd()
                }

                // Speech bubbles appear only for messages from this room. The message list above
                // accepts every WebSocketMsgBean regardless of bonfireId.
                if (bornfireId == it.bonfireId) {
                    // Roles with no seat view (for example "AUDIT") get no bubble and still appear
                    // in the list.
                    when (it.role) {
                        "VOICE1" -> {
                            showPop(hiv_room_listeners1, msgContent)
                        }

                        "VOICE2" -> {
                            showPop(hiv_room_listeners2, msgContent)
                        }

                        "VOICE3" -> {
                            showPop(hiv_room_listeners3, msgContent)
                        }

                        "OUT" -> {
                            showPop(hiv_room_voice, msgContent)
                        }

                        "BONFIRE" -> {
                            showPop(hiv_room_owner, msgContent)
                        }
                    }
                }
            }
        RxBus.getInstance().toObservable(this, EventListUserBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.e(
                    "-----收到消息===》BONFIR_REF="
                )
                setVoiceInfo(it.data)
            }

        // 收到增柴推送
        RxBus.getInstance().toObservable(this, WebSocketAddWoodsBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                WebSocketAddWoodsConsumer(this)
            )

        RxBus.getInstance().toObservable(this, WebUserRefBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                WebUserRefConsumer(this)
            )

        //咨询消息
        RxBus.getInstance().toObservable(this, EventWebConsultativeBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it.tag) {
                    //咨询 开启
                    "SEER_MAIN" -> {
                        ll_room_advisory.visibility = View.VISIBLE
                    }

                    //查询
                    "SEER_REF" -> {
                        ll_room_advisory.visibility = View.VISIBLE
                    }

                    //分享
                    "SEER_THIS" -> {
                        ll_room_advisory.visibility = View.VISIBLE
                        // The title says "我" for the current user's own share and the sharer's
                        // alias otherwise. Other tags change only the panel visibility and keep
                        // the last title.
                        if (it.data.userId == AppConstant.USER_ID) {
                            mConsultationDialogTitle = "我  分享的咨询"
                        } else {
                            mConsultationDialogTitle = it.data.aliasName + "  分享的咨询"
                        }
                    }

                    //关闭
                    "SEER_REV" -> {
                        ll_room_advisory.visibility = View.GONE
                    }

                    else -> {
                    }
                }
            }

        RxBus.getInstance().toObservable(this, EventWebDialog::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                EventWebDialogConsumer(this)
            )

        RxBus.getInstance().toObservable(this, EventCloseBonfire::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.i("关闭篝火=====》${userType}")
                // Only when userType is 1 does this screen close the bonfire on EventCloseBonfire.
                // Any other type ignores the event.
                if (userType == 1)
                    viewModel.closeBonfire(bornfireId!!)
            }
        // A heartbeat event is taken as a reconnect. The room is joined again and a local
        // "SYS_TEXT" notice is appended, which the icon-click handler ignores.
        RxBus.getInstance().toObservable(this, WebSocketSendHeartBeatBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                viewModel.joinBornfire(bornfireId!!)
                mMsgAdapter.addData(
                    WebSocketMsgBean(
                        msgBody = "重连成功",
                        msgType = "SYS_TEXT",
                        msgHeadImage = "https://cdn.chatroom.example/static/app/108.png"
                    )
                )
            }
    }

}
