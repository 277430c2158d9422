package com.ralrato.tell.ui.room

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.AboutWoodDialog
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.dialog.SupportWoodDialog
import com.ralrato.tell.event.EventAgoraTalking
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.manager.FloatWindowManager
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.network.websocket.WebSocketStatus
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.viewmodel.RoomViewModel
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_room.*
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions
import java.lang.ref.WeakReference

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks, CustomAdapt {

    /**
     * Injected from the route extra ROOM_ID; null when the caller does not pass it.
     */
    @Autowired(name = "ROOM_ID")
    @JvmField
    var bornfireId: String? = null

    /**
     * Injected from ROOM_TYPE and left at -1 when absent, which openAgora treats as a non-host
     * role and mutes.
     */
    @Autowired(name = "ROOM_TYPE")
    @JvmField
    var userType = -1

    private var mUserRole = ""

    private var voices = arrayListOf<String>()

    private var hintDialog: HintDialog? = null

    private var isFirst = true

    private var showSupportWood: SupportWoodDialog? = null

    private var roomInfoBean: RoomInfoBean? = null

    private var isSupportShow: Boolean = false

    private var mSurplusWoodNum = 0

    private fun goAddWood() {
        showSupportWood =
            DialogManager.showSupportWood(this).setIsHideRoom(isHideRoom)
                .apply {
                isSupportShow = true
                setOnUserCoupon {
                    //点击使用优惠券
                    RxBus.getInstance().post(
                        EventUplog(
                            "114",
                            mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isHideRoom" to "${isHideRoom()}")
                        )
                    )
                    val couponDialog = DialogManager.showHintDialog(this@RoomActivity)
                        .setTitle(resources.getString(R.string.hint_dialog_user_coupon_title))
                        .setHint(resources.getString(R.string.hint_dialog_user_coupon_content))
                        .setIsDoubleButton(false).setOnlyBtnText("好的")
                    // The single-button coupon hint only closes itself; it triggers no further
                    // action.
                    couponDialog.setOnEnter {
                        couponDialog.dismiss()
                    }
                }
                setOnSurport { woodNum ->
                    //确认送出x根木柴

                    RxBus.getInstance().post(
                        EventUplog(
                            "115",
                            mapOf(
                                "bonfireId" to AppConstant.BORNFIRE_ID,
                                "isHideRoom" to "${isHideRoom()}",
                                "woodNum" to woodNum,
                                "role" to mUserRole.toString()
                            )
                        )
                    )
                    // bornfireId is force-unwrapped, so this throws if the room was opened without
                    // ROOM_ID.
                    viewModel.bonfireAddWood(bornfireId!!, woodNum)
                }
                setOnPay {
                    //购买木柴
                    RxBus.getInstance().post(
                        EventUplog(
                            "116",
                            mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isHideRoom" to "${isHideRoom()}")
                        )
                    )
                    viewModel.getShopList()
                }
                setOnAbout {
                    //关于木柴
                    startActivity(AboutWoodDialog.getIntent(this@RoomActivity))
                    overridePendingTransition(
                        R.anim.fragment_fade_enter,
                        R.anim.fragment_fade_exit
                    )
                }
                // Clearing the flag keeps isSupportShow in step with the dialog's visibility;
                // firstRecharge runs each time the dialog closes.
                setOnDismissListener {
                    isSupportShow = false
                    viewModel.firstRecharge()
                }
            }
    }


    private var mVoiceId = ""

    var mClickId = ""
    var mClickRole = ""

    private var clickType = ClickType.VISITOR

    private fun aboveVoice(role: String, id: Any?) {
        clickType = ClickType.VOICE
        mClickRole = role
        Logger.e("------" + (id == null))
        // A null id means the tap was on an empty seat, so the action depends on the user type; a
        // non-null id means an occupied seat and opens that user's info instead.
        if (id == null) {
            //各个角色控制按钮
            if (getUserType() == 1) {
                //主持人点击逻辑
                //检查木柴是否够10根
                if (mSurplusWoodNum < 10) {
                    RxBus.getInstance()
                        .post(
                            EventUplog(
                                "184",
                                mapOf("bonfireId" to AppConstant.BORNFIRE_ID)
                            )
                        )
                    DialogManager.showHintDialog(this)
                        .setTitle("柴堆剩余木柴不足")
                        .setHint("柴堆剩余木柴不足 10 时，无法使用该功能。")
                        .setIsDoubleButton(false)
                        .setOnlyBtnText("好的")
                } else {
                    RxBus.getInstance()
                        .post(EventUplog("183", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                    viewModel.auditList(bornfireId)
                }
                return
            } else if (getUserType() == 4) {
                //旁观者点击无效
                return
            } else {
                RxBus.getInstance()
                    .post(EventUplog("71", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                // A user already in voices submits voice from their own seat directly; anyone else
                // goes through the apply-to-speak path first.
                if (voices.contains(AppConstant.USER_ID)) {
                    //已经上过麦了 用户在自己席位提交语音
                    RxBus.getInstance()
                        .post(
                            EventUplog(
                                "75",
                                mapOf("bonfireId" to AppConstant.BORNFIRE_ID)
                            )
                        )
                    viewModel.aboveVoice(bornfireId!!, role)
                } else {
                    //申请上麦
                    requiresAboveVoice(role)
                }
            }
        } else {
            //查看席位上用户的信息
            mVoiceId = id.toString()
            // Copied so the tapped seat id stays available after the user info request returns.
            mClickId = "" + mVoiceId
            viewModel.getBonfireUserInfo(bornfireId!!, mVoiceId)
        }
    }

    //申请上麦弹窗提示
    private fun aboveVoiceDialog(role: String) {
        DialogManager.showHintDialog(this)
            .setShowIcon(R.mipmap.icon_above_voice)
            .setTitle("成为小火伴")
            .setBtnHint("5 硬币 / 15 分钟")
            .setHint("有限的时间，无价的陪伴。\n成为小火伴，给予倾诉者有声的回应。")
            .setIsDoubleButton(false)
            .setOnlyBtnText("坐下陪伴")
            .setOnEnter {
                RxBus.getInstance()
                    .post(EventUplog("72", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                viewModel.aboveVoice(bornfireId!!, role)
            }
    }

    override fun onResume() {
        super.onResume()
        // The floating window flag is cleared whenever the room is in the foreground.
        AppConstant.IS_SHOW_FLOAT = false
        if (AppConstant.APP_TOKEN.isNotEmpty()) {
            // Reconnect only from CLOSE or ERROR, so a connection that is open or already
            // connecting is left alone.
            if (WebSocketManager.getInstance()?.status == WebSocketStatus.CLOSE
                || WebSocketManager.getInstance()?.status == WebSocketStatus.ERROR
            ) {
                WebSocketManager.getInstance()?.reConnect()
            }
        }

        // Agora is only joined once the audio permissions are held; openAgora itself also returns
        // early until the room info is loaded, so this call on every resume joins at most once per
        // activity.
        if (EasyPermissions.hasPermissions(this@RoomActivity, *mPermsAudio)) {
            openAgora()
        }

        viewModel.getUserSetting()
        Log.e("----", "onResume===>${WebSocketManager.getInstance()?.status}")
    }

    override fun onPause() {
        super.onPause()
        // Reset on every pause so the next resume is treated as a first entry again.
        isFirst = true
        // Drops the sticky talking event so it is not replayed to subscribers after the pause.
        RxBus.getInstance().removeStickyEvent(EventAgoraTalking::class.java)
        Log.e("----", "onPause===>")
    }

    override fun onStop() {
        super.onStop()
        // Pending posts are dropped when the activity stops so the runnables do not touch views
        // while it is in the background.
        mHandle?.run {
            removeCallbacksAndMessages(runnable)
            removeCallbacks(runnable)
            removeCallbacks(msgRunnable)
            removeCallbacks(popRunable)
        }
    }

    override fun onDestroy() {
        // Exceptions from this cleanup are swallowed so the floating window, the dialog and the
        // Agora channel below are still released.
        try {
            ApplicationUtils.refreshFlutterList()
            RxBus.getInstance().removeAllStickyEvents()
            DialogManager.dimiss()
        } catch (e: Exception) {
        }
        FloatWindowManager.hideWindow("room")
        hintDialog?.dismiss()
        // The handler is cleared after its messages are removed, so a late runnable's
        // mHandle?.sendEmptyMessage(0) does nothing.
        mHandle?.removeMessages(0)
        // The channel is left only here, so it stays joined through onPause and onStop while the
        // activity is alive.
        AgoraManager.getInstance()?.leaveChannel()
        mHandle = null
        super.onDestroy()
    }

    companion object {

        class SafeHandler(activity: RoomActivity?) : Handler() {

            /**
             * The handler holds the activity through a WeakReference so a queued message does not
             * keep a destroyed activity in memory.
             */
            private val ref: WeakReference<RoomActivity> = WeakReference<RoomActivity>(activity)

            override fun handleMessage(msg: Message?) {

                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                when (msg?.what) {
                }
            }
        }
    }

    var mHandle: SafeHandler? = null


    private fun openAgora() {
        if (roomInfoBean == null) return
        // agoraInit guards against joining the channel twice, since onResume calls this every time
        // the activity returns to the foreground.
        if (!EasyPermissions.hasPermissions(this, *mPermsAudio) || agoraInit) return

        agoraInit = true

        Logger.i("声网初始化=====》")
        // The token, channel name and uid are force-unwrapped, so a room info without a complete
        // joinResp throws here rather than joining partially.
        AgoraManager.getInstance()
            ?.init(baseContext)
            ?.joinChannel(
                roomInfoBean?.joinResp?.agoraToken!!,
                roomInfoBean?.joinResp?.channeName!!,
                roomInfoBean?.joinResp?.agorsUid!!
            )
        // Host (1) and spectator (4) get setSpeckMute_2(false); every other role enters with
        // setSpeckMute_2(true).
        if (userType == 1 || userType == 4) {
            //主持人或者旁观者需要开mic
            AgoraManager.getInstance()?.setSpeckMute_2(false)
        } else {
            //非主持人 进入房间关闭mic
            AgoraManager.getInstance()?.setSpeckMute_2(true)
        }

    }

    // 判断列表是否已滑动到底部
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        Logger.e(
            "高度=${recyclerView?.computeVerticalScrollExtent()}----${recyclerView?.computeVerticalScrollOffset()}--${recyclerView?.computeVerticalScrollRange()}"
        )
        // A null list is never treated as scrolled to the bottom.
        if (recyclerView == null) return false
        // Extent plus offset reaching the range means the last pixel is visible, e.g. extent 800 +
        // offset 1200 >= range 2000 counts as the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange()
    }

    private var isHideRoom: Boolean = false

    val mPermsAudio = arrayOf(
        "android.permission.RECORD_AUDIO",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    var runnable: () -> Unit = {
        mHandle?.sendEmptyMessage(0)
    }

    var msgRunnable: (() -> Unit)? = null

    /**
     * Closes both bottom views and clears the more-button selection; it is removed in onStop so it
     * does not run after the activity is hidden.
     */
    private var popRunable = Runnable {
        val bottomPop = ivMore.getBottomPop()
        val bottomDel = ivMore.getBottomDel()
        bottomPop.showBottomView(false)
        bottomDel.showBottomView(false)
        ivMore.onMoreSelected(false)
    }


    var agoraInit = false

}
