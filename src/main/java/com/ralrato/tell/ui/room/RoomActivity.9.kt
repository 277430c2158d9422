package com.ralrato.tell.ui.room

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Message
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.HeaderImageView
import com.ralrato.tell.widget.MyToolBar
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions
import java.lang.ref.WeakReference

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), EasyPermissions.PermissionCallbacks,
    CustomAdapt {

    companion object {
        // 持有 Activity 的弱引用
        class SafeHandler(activity: RoomActivity?) : Handler() {
            /**
             * A weak reference so a pending message does not keep a finished activity in memory.
             */
            private val ref: WeakReference<RoomActivity> = WeakReference(activity)

            /**
             * No message codes are handled yet; each message is only logged.
             */
            override fun handleMessage(msg: Message?) {
                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                when (msg?.what) {
                }
            }
        }
    }

    @JvmField
    @Autowired(name = "ROOM_ID")
    var bornfireId: String? = null

    private var mOwnUserId: String = ""
    private var mClickId: String = ""
    private var mIsMicrophoneOn: Boolean = true
    private var mUserRole: String = ""

    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var userType: Int = -1
    private var isClickMute: Boolean = false
    private var isHideRoom: Boolean = false
    private var mAllowMicrophoneOn = true
    private var mActiviteSendMsg = true
    private var mHandle: SafeHandler? = null
    private var msgRunnable: (() -> Unit)? = null
    private var talkMessageListBean: ArrayList<BonfireMessageBean> = arrayListOf()

    private fun viewClick() {
        //直播间人数
        findViewById<LinearLayout>(R.id.ll_room_people_count).closeMenuClick { view ->
            if (isHideRoom()){
                ToastUtil.showShort(resources.getString(R.string.room_online_unable_toast))
                return@closeMenuClick
            }
            // bornfireId is filled by the router from ROOM_ID; if the route gave none, this
            // throws.
            viewModel.getUserList(bornfireId!!, mOwnUserId)
        }
        //守护
        findViewById<ImageView>(R.id.iv_room_support).closeMenuClick { view ->
            if (userType == 1) return@closeMenuClick
            RxBus.getInstance().post(
                EventUplog(
                    "112", mapOf(
                        "bonfireId" to AppConstant.BORNFIRE_ID,
                        "isHideRoom" to "${isHideRoom()}",
                    )
                )
            )
            goAddWood()
        }
        //对于房主点击人数也调整到出宿管理
        findViewById<TextView>(R.id.tv_room_talker_count).closeMenuClick {
            requiresOutPour()
        }
        findViewById<ImageView>(R.id.iv_room_talker_count).closeMenuClick {
            requiresOutPour()
        }
        //房主信息
        findViewById<HeaderImageView>(R.id.hiv_room_owner).closeMenuClick { view ->
            if (findViewById<TextView>(R.id.tv_room_owner).tag != null) {
                setClickType(ClickType.OWN)
                // mClickId remembers whose profile was requested so the reply can be matched to
                // this tap.
                mClickId = findViewById<TextView>(R.id.tv_room_owner).tag.toString()
                viewModel.getBonfireUserInfo(
                    bornfireId!!,
                    findViewById<TextView>(R.id.tv_room_owner).tag.toString()
                )
            }
        }
        //直播间分享
        findViewById<ImageView>(R.id.iv_room_share).closeMenuClick { }
        //听讲人信息
        findViewById<HeaderImageView>(R.id.hiv_room_voice).closeMenuClick { view ->
            viewModel.userListener(mOwnUserId, mUserRole)
        }
        findViewById<MyToolBar>(R.id.my_toolbar).setOnMenuClickListener {
            viewModel.requestBillboard()
        }
        //留言本页面显示未阅读内容点击
        findViewById<TextView>(R.id.tv_msg_content).closeMenuClick {
            // msgRunnable is nullable; the post runs only when mHandle has been set, otherwise the
            // whole call is skipped.
            mHandle?.postDelayed(msgRunnable, 200)
            findViewById<RecyclerView>(R.id.rv_room_msg_content).adapter =
                RoomAllMsgAdapter(talkMessageListBean = talkMessageListBean).apply {
                    viewModel.setAllMsgNum(findViewById<RecyclerView>(R.id.rv_room_msg_content),
                        findViewById(R.id.ll_no_message),
                        findViewById(R.id.tv_room_msg_unread),
                        this, "0")
                    // Marks messages as read through the view model only when the adapter fires
                    // this block, not when the list is opened.
                    setBlockReadMessage(Runnable {
                        viewModel.msgRead(
                            "1",
                            bornfireId!!,
                            findViewById<TextView>(R.id.tv_room_msg_unread)
                        )
                    })
                }
            findViewById<TextView>(R.id.et_msg_num).gone()
            // Resets msgMode after the full list adapter replaces the current one, so later code
            // sees the list in mode 0.
            msgMode = 0
        }
        //留言本发送
        findViewById<ImageView>(R.id.iv_msg_send).clickWithTrigger {
            // An all-space entry passes this check because the text is trimmed only when sent, so
            // whitespace-only text goes out as an empty message.
            if (findViewById<EditText>(R.id.et_msg_content).text.toString().isNullOrEmpty()) {
                ToastUtil.showShort("请先输入内容")
            } else {
                mHandle?.postDelayed(msgRunnable, 200)
                // Set before sendMsg so the reply to this send can be told apart from messages
                // that arrive from others.
                mActiviteSendMsg = true
                viewModel.sendMsg(
                    bornfireId!!,
                    findViewById<EditText>(R.id.et_msg_content).text.toString().trim()
                )
                hideMsgList()
                // Cleared after the text has been read and sent, so the sent value is never the
                // empty string.
                findViewById<EditText>(R.id.et_msg_content).setText("")
            }
        }
        //留言本键盘回车发送
        findViewById<EditText>(R.id.et_msg_content).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (findViewById<EditText>(R.id.et_msg_content).text.toString().isNullOrEmpty()) {
                    ToastUtil.showShort("请先输入内容")
                } else {
                    mHandle?.postDelayed(msgRunnable, 200)
                    mActiviteSendMsg = true
                    viewModel.sendMsg(
                        bornfireId!!,
                        findViewById<EditText>(R.id.et_msg_content).text.toString().trim()
                    )
                    hideMsgList()
                    findViewById<EditText>(R.id.et_msg_content).setText("")
                }
            }
            // Returns false in every case, so the editor's default handling of the action still
            // runs after a send.
            false
        }
        //留言本点击空白处关闭
        findViewById<RecyclerView>(R.id.rv_room_msg_content).closeMenuClick {
            hideMsgList()
        }
        findViewById<ImageView>(R.id.iv_blur).clickWithTrigger {
            hideMsgList()
        }
        findViewById<FrameLayout>(R.id.fl_blur).clickWithTrigger {
            hideMsgList()
        }
        findViewById<RecyclerView>(R.id.rv_room_msg_content).closeMenuClick {
            hideMsgList()
        }
        findViewById<TextView>(R.id.tv_room_msg_unread).closeMenuClick {
            readMsg()
        }
        findViewById<HeaderImageView>(R.id.hiv_room_listeners1).closeMenuClick {
            aboveVoice("VOICE1", findViewById<TextView>(R.id.tv_room_listeners1).tag)
        }
        findViewById<HeaderImageView>(R.id.hiv_room_listeners2).closeMenuClick {
            aboveVoice("VOICE2", findViewById<TextView>(R.id.tv_room_listeners2).tag)
        }
        findViewById<HeaderImageView>(R.id.hiv_room_listeners3).closeMenuClick {
            aboveVoice("VOICE3", findViewById<TextView>(R.id.tv_room_listeners3).tag)
        }
        findViewById<ImageView>(R.id.iv_room_mute).clickWithTrigger {
            // Only userType 2 logs event 201, and the logged microphone state is read before any
            // toggle below changes it.
            if (userType == 2)
                RxBus.getInstance().post(
                    EventUplog(
                        "201", mapOf(
                            "bonfireId" to AppConstant.BORNFIRE_ID,
                            "ssMicrophoneOn" to if (mIsMicrophoneOn) "Y" else "N"
                        )
                    )
                )
            if (userType == 1) {
                isClickMute = true
                //管理员属性，只对自己麦克风生效。
                if (AgoraManager.getInstance() != null) {
                    // Toggles the engine's own mute flag from its current value, so the toast and
                    // tint below read speckMute again after the toggle rather than tracking a
                    // local copy.
                    AgoraManager.getInstance()?.setSpeckMute_2(!AgoraManager.getInstance()!!.speckMute)
                }
                // This runs after the toggle, so true here means the microphone has just been
                // muted and the icon turns red; a null manager falls to the "opened" branch.
                if (AgoraManager.getInstance() != null && AgoraManager.getInstance()!!.speckMute) {
                    ToastUtil.showShort("已关闭麦克风")
                    findViewById<ImageView>(R.id.iv_room_mute).imageTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this@RoomActivity,
                                R.color.red_F93F3F
                            )
                        )
                } else {
                    ToastUtil.showShort("已打开麦克风")
                    findViewById<ImageView>(R.id.iv_room_mute).imageTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this@RoomActivity,
                                R.color.gray_737475
                            )
                        )
                }
                return@clickWithTrigger
            }
            // A host (userType 1) never reaches this check because its branch above returns first,
            // so the host-side mute is not blocked by mAllowMicrophoneOn.
            if (!mAllowMicrophoneOn) {
                ToastUtil.showShort("麦克风暂时被主持人关闭")
                return@clickWithTrigger
            }
            isClickMute = true
            // The local flag flips before the request is sent, so the "Y"/"N" value passed on is
            // the new state, not the old one.
            mIsMicrophoneOn = !mIsMicrophoneOn
            viewModel.setMicrophone(bornfireId, mUserRole, if (mIsMicrophoneOn) "Y" else "N")
            RxBus.getInstance().post(
                EventUplog(
                    "48",
                    mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "userId" to mOwnUserId)
                )
            )

            // Mutes the local engine regardless of the new mMicrophoneOn value.
            AgoraManager.getInstance()?.setSpeckMute_2(true)
            findViewById<ImageView>(R.id.iv_room_mute).imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
        }
        findViewById<ImageView>(R.id.iv_room_complian).clickWithTrigger {
            RxBus.getInstance().post(EventUplog("30", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            viewModel.mailList()
        }
        // The mute icon starts grey (microphone on), in line with mIsMicrophoneOn starting true.
        findViewById<ImageView>(R.id.iv_room_mute).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
        //进入关于木柴页面
        findViewById<LinearLayout>(R.id.ll_room_bonfire).closeMenuClick {
            // The host opens the wood info page and logs event 94; other users log 111 and go to
            // add wood.
            if (userType == 1) {
                RxBus.getInstance().post(
                    EventUplog(
                        "94", mapOf(
                            "bonfireId" to AppConstant.BORNFIRE_ID,
                            "isHideRoom" to "${isHideRoom()}",
                        )
                    )
                )
                startActivity(RoomAboutWoodActivity.getIntent(this))
                overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                return@closeMenuClick
            }
            RxBus.getInstance().post(
                EventUplog(
                    "111", mapOf(
                        "bonfireId" to AppConstant.BORNFIRE_ID,
                        "isHideRoom" to "${isHideRoom()}",
                    )
                )
            )
            goAddWood()
        }
        findViewById<LinearLayout>(R.id.ll_room_advisory).closeMenuClick {
            // Set before the request so the seek list result is shown as a consultation view.
            lookConsultation = true
            viewModel.seekList(bornfireId!!)
        }
        findViewById<LinearLayout>(R.id.ll_room_comment).clickWithTrigger {
            ToastUtil.showShort(ktStringResId(R.string.not_support))
        }
    }

    private var lookConsultation = false
}
