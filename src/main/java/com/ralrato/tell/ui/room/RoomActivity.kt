package com.ralrato.tell.ui.room

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.MessageAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.dialog.SupportWoodDialog
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.SizeUtil
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.MultiScrollNumber
import com.ralrato.tell.widget.ScrollSpeedLinearLayoutManger
import com.zyyoona7.popup.EasyPopup
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks, CustomAdapt {

    private var mSurplusWoodNum = 0

    var isFirst: Boolean = true

    var isHideRoom = false

    private lateinit var mHandle: SafeHandler

    @JvmField
    @Autowired(name = "ROOM_ID")
    var bornfireId: String? = null

    /**
     * -1 means no ROOM_TYPE was passed in the route.
     */
    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var userType: Int = -1

    /**
     * 分享、选择的  用户角色
     */
    var clickType: ClickType = ClickType.VISITOR

    /**
     * 柴房ID
     */
    private var mRoomId: String? = null

    private var linearLayoutManager = ScrollSpeedLinearLayoutManger(this)

    private var hintDialog: HintDialog? = null

    //快速点击
    private var lastTime: Int = 0

    //有没有初始化过Agora
    private var agoraInit = false

    //是否开启正常计分
    private var mIsEnableScore = false

    /**
     * Interval in milliseconds, 1200 by default, for the in-room speaking style.
     */
    private var mTalkStyleDuration: Long = 1200   //   房间内说话样式间隔时长

    private var isHaveTalke = false

    private var showSupportWood: SupportWoodDialog? = null
    private var errorCount = 0

    private var mMsgAdapter = MessageAdapter()
    /**
     * Incoming socket messages, kept in arrival order.
     */
    private var newLists: LinkedList<WebSocketMsgBean> = LinkedList()

    private var mVoiceId: String = ""
    private var mOutUserId: String = ""

    private var mOutAgorsUid: String = ""

    private var mVoice1UserId: String = ""
    private var mVoice1AgorsUid: String = ""

    private var mVoice2UserId: String = ""
    private var mVoice2AgorsUid: String = ""

    private var mVoice3UserId: String = ""
    private var mVoice3AgorsUid: String = ""

    private var mOwnUserId: String = ""
    private var mOwnAgorsUid: String = ""
    private var isSupportShow = false

    private var mBonfireOutBean: RoomInfoBean.UsersBean? = null

    private var isLikeRoom = false

    private var enAbleRenew = false

    private var lookConsultation = false

    private var mConsultationDialogTitle: String = ""

    private var mOldNumber = 0

    private var mOnTouchSpecking = false

    private var mPopApply: EasyPopup? = null

    private var mAddWoddPopApply: EasyPopup? = null

    /** 麦克风是否打开 */
    private var mIsMicrophoneOn = true

    /** 是否允许打开麦克风 */
    private var mAllowMicrophoneOn = true

    private var isClickMute = false                //是否手点了静音

    private var mClickId: String = ""

    private var mRoomNum: String = ""

    private var mActiviteSendMsg: Boolean = true
    private var mClickRole: String = ""

    private var mClickInviteName: String = ""

    private var mUserRole: String = "" //当前用户角色

    private var mIsMicroPhoneStatus = false
    private var mChangeOfVoice = "NO"

    var voices: ArrayList<String> = ArrayList()

    val settingMap = HashMap<String, Boolean>()

    /**
     * true   打开通知
     */
    private var mNotificationOpened: Boolean? = true
    private var mIsGiveHintVisible = false

    private var mDefaultHideTopHight: Int = 0
    private var mDefaultTopHight: Int = 0
    private var mAllOpened: Boolean? = true
    var roomInfoBean: RoomInfoBean? = null
    private var mUserListDialogType: TalkerListDialog.TalkerQueueDialogType =
        TalkerListDialog.TalkerQueueDialogType.TALKER_QUEUE_ADD
    private var lastVoice: String = ""
    private var lastIdentity: String = ""

    var aboveVoiceHint = false

    private var mBonfireOutUserNum = 0

    /**
     * Audio recording plus external storage read and write, all requested together by
     * requiresPermission().
     */
    private val mPermsAudio = arrayOf(
        "android.permission.RECORD_AUDIO",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * The callback is kept in a field so the same instance can be both posted and removed later.
     */
    private var runnable: () -> Unit = { agoraRuntime() }

    private var popRunable = Runnable { mPopApply?.dismiss() }

    private var addWoodPopRunable = Runnable { mAddWoddPopApply?.dismiss() }

    // 滚动到消息列表底部
    private var msgRunnable: () -> Unit = { scrollEnd() }

    /**
     * toInt() truncates, so 1.5dp at density 1.0 becomes 1px, not 2.
     */
    private fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, resources.displayMetrics
        ).toInt()
    }

    companion object {
        /**
         * 请求录音权限的请求码
         */
        const val requestPermission = 1

        /**
         * 只持有 Activity 的弱引用，避免泄漏
         */
        class SafeHandler(activity: RoomActivity?) : Handler() {
            /**
             * The handler keeps only a weak reference, so a queued message cannot keep a finished
             * RoomActivity alive; ref.get() may return null once the activity is collected.
             */
            private val ref: WeakReference<RoomActivity?> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                // No message codes are handled yet, so every message is only logged.
                when (msg?.what) {
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Logger.i("通知====》权限" + NotificationUtils.areNotificationsEnabled())
        // The two top heights are converted from dp with the display density; at density 2.0,
        // 190dp gives 380px and 290dp gives 580px.
        mDefaultHideTopHight = dp2px(190f)
        mDefaultTopHight = dp2px(290f)

        // Without a room id there is nothing to join, so the screen closes before the handler,
        // preferences or view model are touched; every later step dereferences bornfireId with !!.
        if (bornfireId == null) {
            finish()
            return
        }

        // mHandle is lateinit and is assigned only after the null check, so code that reaches it
        // after an early finish() would throw.
        mHandle = SafeHandler(this)

        toWechatPayResult()
        toCloseRoom()
        findViewById<MultiScrollNumber>(R.id.tv_room_bonfire_count).setTextSize(SizeUtil.sp2px(4.5f))
        // The room id and current user id are saved before any network or socket setup, so later
        // reads see the room being entered.
        SPUtils.getInstance().put("room_id", bornfireId)
        SPUtils.getInstance().put("native_user_id", AppConstant.USER_ID)
        // The global room id and the view model's id are set before firstRecharge() and the socket
        // receivers start, since those steps run against this room.
        AppConstant.BORNFIRE_ID = bornfireId!!
        viewModel.roomId = bornfireId!!
        viewModel.firstRecharge()
        aboveVoiceHint = SPUtils.getInstance().getBoolean("DATA_HINT_ABOVE_VOICE", false)
        requiresPermission()
        setToolbar()
        setAnim()
        setMsgList()
        receiveWebSocket()
        receiveVoice()
        viewClick()
    }

}
