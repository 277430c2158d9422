/*
 * Runs the voice room screen: it takes the routed room id, joins the room through RoomViewModel,
 * and redraws the host seat, the talker seat and three voice seats from each user list pushed over
 * RxBus. The LiveData observers registered in initData turn server replies into dialogs, list
 * refreshes and navigation. The RxBus subscriptions set up from initView feed chat messages, wood
 * pushes, user refreshes, pay results and speaking events into the views. Fields such as userType,
 * the per-seat user ids and agorsUid strings, and the tags on the seat labels record who sits
 * where; setVoiceInfo empties and refills them for every list, and the click, mute, exit and
 * speaking-animation code reads them back. Local microphone state goes through AgoraManager, which
 * openAgora joins once when audio permissions are held and roomInfoBean is set, and which
 * onDestroy leaves before clearing mHandle.
 */
package com.ralrato.tell.ui.room

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.SPUtils
import com.lzf.easyfloat.permission.PermissionUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.MessageAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.dialog.SupportWoodDialog
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.event.EventAgoraTalking
import com.ralrato.tell.event.EventCloseBonfire
import com.ralrato.tell.event.EventCloseRoom
import com.ralrato.tell.event.EventListUserBean
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.EventWebConsultativeBean
import com.ralrato.tell.event.EventWebDialog
import com.ralrato.tell.event.WechatPayResultEvent
import com.ralrato.tell.helper.VoiceInterpolator
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.manager.FloatWindowManager
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.model.WebSocketAddWoodsBean
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.model.WebSocketSendHeartBeatBean
import com.ralrato.tell.model.WebUserRefBean
import com.ralrato.tell.network.websocket.WebSocketStatus
import com.ralrato.tell.utils.ActivityAnimationUtil
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.SizeUtil
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.HeaderImageView
import com.ralrato.tell.widget.HeaderImageView.HeaderImageViewType
import com.ralrato.tell.widget.MultiScrollNumber
import com.ralrato.tell.widget.MyToolBar
import com.ralrato.tell.widget.RoomMenu
import com.ralrato.tell.widget.ScrollSpeedLinearLayoutManger
import com.ralrato.tell.widget.TriangleDrawable
import com.torvebex.lib_base.utils.clickWithTrigger
import com.zyyoona7.popup.EasyPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.jvm.JvmField
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_room.*
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Activity routed at /app/room. It takes EasyPermissions callbacks for the audio permission flow,
 * and through CustomAdapt its layouts scale against the 360 dp width returned by getSizeInDp and
 * isBaseOnWidth.
 */
@Suppress("UNUSED_PARAMETER", "ControlFlowWithEmptyBody")
@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks, CustomAdapt {

    /**
     * Wood left on the pile, copied from the BONFIRE entry of each user list. aboveVoice stops the
     * host's seat invitation while this is below 10.
     */
    private var mSurplusWoodNum = 0

    /**
     * Set back to true on every onPause.
     */
    var isFirst: Boolean = true

    // 是否隐藏房间的信息
    var isHideRoom = false

    // 房间ID
    @JvmField
    @Autowired(name = "ROOM_ID")
    var bornfireId: String? = null

    /**
     * ARouter injects the first value, but setVoiceInfo overwrites it on every list. It starts at
     * room_type_visitor, becomes own, talker or voice when the current user's entry carries that
     * role, and becomes -1 whenever an entry has a role outside the handled cases. The mic button,
     * the speaking ring and several click handlers branch on it.
     */
    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var userType: Int = -1 // 1 创建者，2,连麦者，3观看者，4排麻者

    /**
     * 分享、选择的  用户角色
     */
    var clickType: ClickType = ClickType.VISITOR

    /**
     * 柴房ID
     */
    var mRoomId: String? = null

    /**
     * Built when the activity is constructed. setMsgList slows its scroll speed and attaches it to
     * the message list.
     */
    val linearLayoutManager = ScrollSpeedLinearLayoutManger(this)

    /**
     * Holds only the leave dialog opened by visiterFinishDialog, so that onDestroy can dismiss it.
     */
    var hintDialog: HintDialog? = null

    //快速点击
    private var lastTime: Int = 0

    //有没有初始化过Agora
    var agoraInit = false

    //是否开启正常计分
    var mIsEnableScore = false

    /**
     * Fade time, in ms, of a seat's speaking ring. setSelfStyle adds 300, so the current user's
     * own ring fades over 1500 ms.
     */
    private var mTalkStyleDuration: Long = 1200   //   房间内说话样式间隔时长

    /**
     * Cleared at the start of every setVoiceInfo pass and set when the pass meets an OUT entry, so
     * it tells whether the latest list had a talker.
     */
    private var isHaveTalke = false

    private var supportWoodDialog: SupportWoodDialog? = null
    /**
     * Counts room-close replies with a non-zero code. The second such reply finishes the activity
     * before the close page is opened.
     */
    private var errorCount = 0

    val mMsgAdapter: MessageAdapter = MessageAdapter()
    /**
     * Incoming messages held back while the reader is scrolled up. readMsg appends them to the
     * adapter in arrival order and then empties the list.
     */
    private var newLists: LinkedList<WebSocketMsgBean> = LinkedList()

    /**
     * User id of the occupied voice seat last tapped in aboveVoice. The cancel button of
     * activeOutVoice reopens that user's info card.
     */
    private var mVoiceId: String = ""
    /**
     * User id of the talker (OUT) seat from the latest list. cleanVoiceInfo empties it, so it
     * stays empty when the list has no OUT entry. getUserType uses it to return 4, and the AUDIT
     * branch uses it to decide whether the join dialog opens.
     */
    var mOutUserId = ""

    /**
     * Compared with the uids in EventAgoraTalking to animate the talker seat.
     */
    private var mOutAgorsUid: String = ""

    /**
     * Each VOICE seat keeps a user id, used for getUserType and the seat taps, and an agorsUid,
     * matched against speaking events. cleanVoiceInfo empties both before every list.
     */
    var mVoice1UserId: String = ""
    private var mVoice1AgorsUid: String = ""

    var mVoice2UserId: String = ""
    private var mVoice2AgorsUid: String = ""

    var mVoice3UserId: String = ""
    private var mVoice3AgorsUid: String = ""

    /**
     * Host user id from the BONFIRE entry. getUserType returns 1 when it equals the current user,
     * and it is passed along with online-list requests.
     */
    var mOwnUserId: String = ""
    private var mOwnAgorsUid: String = ""
    /**
     * True while the wood support dialog from goAddWood is open; its dismiss listener sets it back
     * to false.
     */
    private var isSupportShow = false

    /**
     * The last OUT entry seen. cleanVoiceInfo does not clear it, so the BONFIRE branch can read
     * the talker of an earlier list.
     */
    private var mBonfireOutBean: RoomInfoBean.UsersBean? = null

    var isLikeRoom = false

    /**
     * True when the talker's addPourOutNum is 0.
     */
    var enAbleRenew: Boolean = false

    /**
     * Set when the advisory panel is tapped, just before the consultation list is requested.
     */
    private var lookConsultation = false

    /**
     * Title for the consultation dialog, filled in by SEER_THIS pushes.
     */
    var mConsultationDialogTitle: String = ""

    /**
     * A second copy of the wood count, taken from the BONFIRE entry together with mSurplusWoodNum.
     */
    var mOldNumber = 0

    /**
     * Cleared when a voice-seat holder is removed in passiveOutRoom.
     */
    private var mOnTouchSpecking = false

    /**
     * The newest chat bubble popup. showPop replaces it on every message, and popRunable dismisses
     * whatever it holds when the delay runs out.
     */
    var mPopApply: EasyPopup? = null

    /**
     * The wood popup shown by showAddWoodPop. A new popup dismisses the old one before taking this
     * slot.
     */
    var mAddWoddPopApply: EasyPopup? = null

    /** 麦克风是否打开 */
    private var mIsMicrophoneOn = true

    /** 是否允许打开麦克风 */
    private var mAllowMicrophoneOn = true

    /**
     * Set by a tap on the mute button. The next setVoiceInfo pass that meets the current user's
     * seat shows the open or closed toast and clears it. For the host, it decides whether the
     * BONFIRE branch keeps AgoraManager's current mute or unmutes.
     */
    private var isClickMute = false                //是否手点了静音

    /**
     * User id whose info card was opened last. The dismiss listeners of the fee dialogs reload
     * this user's info.
     */
    var mClickId = ""

    var mRoomNum: String = ""

    /**
     * Starts true and is set again before each send. While it is true the next incoming message is
     * always appended and scrolled to, even when the reader is scrolled up; that message then
     * clears it.
     */
    private var mActiviteSendMsg: Boolean = true
    /**
     * Seat role tapped last. afterPermissionGranted reads it back once the audio permissions
     * arrive.
     */
    var mClickRole = ""

    /**
     * Name used in the hints shown for invite replies with code 2010 or 4019.
     */
    var mClickInviteName = ""

    /**
     * Role string of the current user's entry. It is sent with setMicrophone and in an analytics
     * event. cleanVoiceInfo does not clear it, so it keeps the last role found.
     */
    private var mUserRole: String? = "" //当前用户角色

    private var mIsMicroPhoneStatus = false
    /**
     * Copied from the talker entry's changeOfVoice.
     */
    private var mChangeOfVoice = "NO"

    /**
     * User ids of the filled voice seats in the latest list. aboveVoice uses contains to choose
     * between a direct seat request and the join dialog, and passiveOutRoom uses it to decide
     * whether the end-of-companionship dialog opens.
     */
    var voices: ArrayList<String> = ArrayList()

    /**
     * Rebuilt from each mUsereSetting emission. A key missing from the settings leaves a null
     * lookup, so mNotificationOpened and mAllOpened can become null.
     */
    val settingMap = HashMap<String, Boolean>()

    /**
     * true   打开通知
     */
    //通知是否打开
    var mNotificationOpened: Boolean? = true

    // 获取开始点击隐藏按钮的头部高度
    var mDefaultHideTopHight = 0
    // 获取开始的头部高度
    var mDefaultTopHight = 0
    //全员消息轰炸是否打开
    var mAllOpened: Boolean? = true
    /**
     * openAgora returns while this is null. Its joinResp supplies the token, channel name and
     * agorsUid used to join.
     */
    var roomInfoBean: RoomInfoBean? = null
    // 倾诉队列弹窗的类型
    var mUserListDialogType: TalkerListDialog.TalkerQueueDialogType =
        TalkerListDialog.TalkerQueueDialogType.TALKER_QUEUE_ADD
    /**
     * lastVoice, lastIdentity and lastTime are the choices of the previous joinTalkerQueue call,
     * reused as its defaults.
     */
    private var lastVoice: String = ""
    private var lastIdentity: String = ""

    /**
     * Read from SharedPreferences under DATA_HINT_ABOVE_VOICE, with false when the key is absent.
     */
    var aboveVoiceHint = false

    /**
     * Queue length taken from the last entry processed in setVoiceInfo.
     */
    var mBonfireOutUserNum = 0

    /**
     * Audio and storage permissions. Every EasyPermissions check here needs all three granted
     * before Agora is joined or a seat is requested.
     */
    val mPermsAudio = arrayOf(
        "android.permission.RECORD_AUDIO",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * Wraps JoinTalkerPromptAction for the handler. onStop removes any pending post of it.
     */
    var joinTalkerPromptRunnable = Runnable(JoinTalkerPromptAction(this))

    /**
     * Dismisses whichever popup mPopApply holds when the joinTalkerPromptRunnable runs; showPop removes an earlier
     * post before posting again, so a newer popup gets its full 5 s.
     */
    private var popRunable = Runnable { mPopApply?.dismiss() }

    /**
     * Dismisses the wood popup. Only showAddWoodPop and the full clear in onDestroy remove its
     * posts; onStop leaves them.
     */
    private var addWoodPopRunable = Runnable { mAddWoddPopApply?.dismiss() }

    // 滚动到消息列表底部
    var msgRunnable = Runnable { scrollEnd() }

    /**
     * Converts dp to pixels with the display density and truncates. For example, 190 dp at density
     * 3.0 becomes 570 px.
     */
    private fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, resources.displayMetrics
        ).toInt()
    }

    /**
     * requestPermission (1) is the request code for joining voice. Codes 2 and 3 are written as
     * literals in requiresOutPour and requiresAboveVoice, and each code leads its grant back to a
     * different method.
     */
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
             * Weak reference, so a pending message does not keep a finished activity alive.
             */
            private val ref: WeakReference<RoomActivity?> = WeakReference(activity)

            /**
             * Logs the message and matches no case, so sent messages have no effect beyond the
             * log. Runnables posted to this handler still run as usual.
             */
            override fun handleMessage(msg: Message?) {
                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                when (msg?.what) {
                }
            }
        }
    }

    /**
     * Setup order matters. A missing room id ends the screen before anything is bound. The
     * pay-result and close-room subscriptions come first. The room id is then stored in
     * SharedPreferences, in AppConstant.BORNFIRE_ID (which every analytics event reads) and in the
     * view model. Only after that are the permissions, toolbar, list and remaining subscriptions
     * set up.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Logger.i("通知====》权限" + NotificationUtils.areNotificationsEnabled())
        // Header heights used by setHideRoom: 190 dp when the room is hidden and 290 dp otherwise.
        mDefaultHideTopHight = dp2px(190f)
        mDefaultTopHight = dp2px(290f)

        // Without a room id, finish runs before mHandle or any subscription exists, and initData
        // returns on the same check.
        if (bornfireId == null) {
            finish()
            return
        }

        // mHandle is assigned only after the null check, so it stays null after an early finish().
        mHandle = SafeHandler(this)

        toWechatPayResult()
        toCloseRoom()
        // The wood counter text size is given in pixels, converted from 4.5 sp.
        findViewById<MultiScrollNumber>(R.id.tv_room_bonfire_count).setTextSize(SizeUtil.sp2px(4.5f))
        SPUtils.getInstance().put("room_id", bornfireId)
        SPUtils.getInstance().put("native_user_id", AppConstant.USER_ID)
        AppConstant.BORNFIRE_ID = bornfireId!!
        viewModel.roomId = bornfireId!!
        viewModel.firstRecharge()
        aboveVoiceHint = SPUtils.getInstance().getBoolean("DATA_HINT_ABOVE_VOICE", false)
        // Asks for the audio permissions, or calls openAgora when they are already granted.
        // openAgora still does nothing until roomInfoBean is set.
        requiresPermission()
        setToolbar()
        setAnim()
        setMsgList()
        receiveWebSocket()
        receiveVoice()
        viewClick()
    }

    /**
     * Registers every LiveData observer against this activity's lifecycle. Several observers share
     * state through Ref holders, so one dialog slot or flag is seen by all of them.
     */
    override fun initData() {
        Logger.e("bornfireId====>${bornfireId}")
        bornfireId ?: return
        // Starts loading the room info and observes the result in RoomActivityInitDataObserver.
        viewModel.bonfireInfo(bornfireId!!).observe(this, RoomActivityInitDataObserver<Any>(this))
        /**
         *  1.获取用户设置
         */
        viewModel.mUsereSetting.observe(this, Observer {
            // Cleared first so that a setting removed on the server does not keep its old value.
            settingMap.clear()
            it.forEach { item ->
                settingMap[item.key] = item.value
            }
            mNotificationOpened = settingMap["NOTIFICATION"]
            mAllOpened = settingMap["NOTIFICATION_SECRET"]
        })

        viewModel.mFirstPayBean.observe(this, FirstPayObserver)
        // 邀请受阻时提示
        viewModel.mInviteBean.observe(this, Observer {
            // Picks the invite-blocked hint by the reply's numeric code. Any code not listed here
            // shows nothing.
            when (it.get("code")) {
                2010 ->{
                    DialogManager.showHintDialog(this).setTitle("邀请受阻提示")
                        .setHint("${mClickInviteName} 当前使用的版本过低，无法接收邀请。")
                        .setIsDoubleButton(false)
                        .setOnlyBtnText("好的")
                }
                4026 ->{
                    DialogManager.showHintDialog(this).setTitle("邀请受阻提示")
                        .setHint("小火伴或倾诉队列不可被邀请。")
                        .setIsDoubleButton(false)
                        .setOnlyBtnText("好的")
                }
                4025 ->{
                    DialogManager.showHintDialog(this).setTitle("邀请受阻提示")
                        .setHint("该坐席已有小火伴，暂不可使用邀请功能。")
                        .setIsDoubleButton(false)
                        .setOnlyBtnText("好的")
                }
                4019 ->{
                    DialogManager.showHintDialog(this).setTitle("邀请受阻提示")
                        .setHint("${mClickInviteName} 已离开本篝火。请尝试邀请其他小火伴。")
                        .setIsDoubleButton(false)
                        .setOnlyBtnText("好的")
                }
            }
        })

        /**
         * 获取靠麦列表
         */
        viewModel.mJoinPourOut.observe(this, JoinPourOutObserver(this))

        viewModel.mBornfireInfoBean.observe(this, BornfireInfoObserver(this))
        /**
         * 正在讲话用户靠麦
         */
        viewModel.mOutPourOutAll.observe(this, Observer {
            // Any emission reloads the talk queue list.
            viewModel.bonfirePourOutUsers(bornfireId!!)
        })
        /**
         * 结束篝火
         */
        viewModel.mOutBonfire.observe(this, Observer {
            // The string template turns a missing bonfireAct into "null", so the screen closes
            // only on code 0 together with an ACTIVE act.
            if (it.get("code") == 0 &&  "${it["bonfireAct"]}" == "ACTIVE") {
                finish()
            }
        })

        /**
         *  获取房间设置信息
         */
        viewModel.mRoomSetting.observe(this, Observer {
        })
        viewModel.mUserInfo.observe(this, UserInfoObserver<Any>(this))
        viewModel.mShopListBean.observe(this, ShopListPayObserver(this))
        viewModel.mLikeBean.observe(this, RoomLikeObserver<Any>(this))
        viewModel.mAboveVoice.observe(this, RoomCoinObserver<Any>(this))
        /**
         * 下麦
         */
        viewModel.mOutVoice.observe(this, Observer {
            if (it["code"] == 0 && it["bonfireAct"] == "ACTIVE"){
                // Getting off the mic oneself moves the user to type 3, the audience type that
                // isScore is asked for in the lean-mic observer; the host's kick of a seat holder
                // leaves the host's type.
                userType = AppConstant.room_type_visitor
            }
            // The cast needs isFinish to be present as a Boolean. When it is true, the leave
            // dialog follows getting off the mic.
            if(it["isFinish"] as Boolean){
                visiterFinishDialog()
            }
        })

        viewModel.mOutPourOut.observe(this, Observer {
            // Only code 0 is handled. A talker who left gets type -1 and a muted mic, the rating
            // check runs with the isFinish flag, and the queue list is reloaded when isTalkList is
            // true.
            when(it["code"]){
                0 -> {
                    if (userType == AppConstant.room_type_talker){
                        userType = -1
                        AgoraManager.getInstance()?.muteLocalAudio(true)
                    }
                    viewModel.isScore(bornfireId, it["isFinish"] as Boolean)
                    if(it["isTalkList"] as Boolean){
                      viewModel.bonfirePourOutUsers(bornfireId!!)
                    }
                }
            }

        })

        /**
         * 房间关闭结果
         */
        viewModel.mRoomCloseBean.observe(this, Observer {
            // Any close reply, success or failure, ends on the close summary page. A zero code
            // also calls closeBonfire before navigating.
            if(it.code != 0){
                errorCount++
                if(errorCount > 1){
                    finish()
                }
            }else{
                viewModel.closeBonfire(bornfireId!!)
            }
            // Passes the time text, user count and money count as strings, together with the
            // current userType, to the close page.
            ARouter.getInstance()
                .build("/app/room/close")
                .withString(
                    "DATA_ROOM_CLOSE_TIME", "${
                        it.data.timeText
                    }"
                    )
                .withString(
                    "DATA_ROOM_CLOSE_PEOPLE",
                    "${it.data.userNum}"
                    )
                .withString("DATA_ROOM_CLOSE_MONEY", "${it.data.moneyNum}")
                .withInt("ROOM_TYPE", userType)
                .navigation()

            finish()
        })
        /**
         * 获取座位列表详情
         */
        viewModel.mTalkerQueueList.observe(this, TalkerListObserver(this))
        /**
         * 关闭某一个座位或者所有座位后，重新获取坐席靠麦列表
         */
        viewModel.mStopOutPourOut.observe(this, Observer {
            viewModel.bonfirePourOutUsers(bornfireId!!)
        })
        /**
         * 获取是否可以评价观复数据
         */
        val isFirstComment = Ref.BooleanRef().apply { element = true }
        // isFirstComment starts true and is shared with ScoreObserver, which can change it across
        // emissions.
        viewModel.mIsScore.observe(this, ScoreObserver(isFirstComment, this))
        viewModel.mScore.observe(this, Observer {
            // Once the rating is accepted, further rating is turned off and the comment bar is
            // hidden.
            if(it.get("code") == 0){
                mIsEnableScore = false
                findViewById<LinearLayout>(R.id.ll_room_comment).visibility = View.GONE
            }
        })

        // Starts as null and is shared with ConsultationObserver as the current consultation
        // dialog type.
        val consultationType = Ref.ObjectRef<ConsultationDialog.ConsultationType?>()
        viewModel.mSeekList.observe(this, ConsultationObserver(consultationType, this))
        /**
         * 获取信箱内容
         */
        viewModel.mMailList.observe(this, ConsultationSelfObserver(this))
        /**
         * 获取在线用户
         */
        val userDialog = Ref.ObjectRef<UserListDialog?>()
        // The list observers share one dialog slot; wood-support updates below go to the dialog
        // that is open.
        viewModel.mOnlineList.observe(this, UserListDialogObserver(userDialog, this))
        /**
         * 获取打赏榜单
         */
        viewModel.mRoomRewardList.observe(this, UserListQueueObserver(userDialog, this))
        /**
         * 获取支持的人员列表
         */
        viewModel.mUserListBean.observe(this, UserListBeanObserver(userDialog, this))
        viewModel.mUserListSupprotWoodBean.observe(this, UserListObserver(userDialog))
        /**
         * 获取聊天室消息历史
         */
        viewModel.mMsgHistory.observe(this, ChatHistoryObserver(this))

        // The reply to extending talk time is only logged.
        viewModel.mAddPourOutTime.observe(this, Observer {
            Logger.i("getMAddPourOutTime===> ${it}")
        })
        viewModel.onError.observe(this, ErrorObserver(this))
        // Opens a new like-list dialog for every emission.
        viewModel.mLikeRoomList.observe(this, Observer {
            val likeRoomListDialog = DialogManager.showLikeList(this)
            likeRoomListDialog.setData(it.toMutableList())
        })

        /**
         * 更新持麦状态
         */
        viewModel.mAuditListBean.observe(this, InviteObserver(this))
    }

    // 根据是否隐藏房间切换顶部布局
    fun setHideRoom() {
        // Posted so the heights are logged only after the next layout pass has measured the views.
        findViewById<View>(R.id.top_view).post(Runnable {
            Logger.i("${findViewById<RecyclerView>(R.id.rv_room_msg_content).height.toString()}----top_view----$mDefaultTopHight----${findViewById<View>(R.id.top_view).height}")
        })
        // Hidden mode swaps the people icon, hides the seats and counters, keeps the wood pill's
        // space with INVISIBLE, and shrinks both header views to mDefaultHideTopHight.
        if (isHideRoom) {
            findViewById<ImageView>(R.id.iv_room_people_count)
                .setImageResource(R.mipmap.icon_hide_bornfire)
            findViewById<LinearLayout>(R.id.ll_room_people_count).background = null
            findViewById<ConstraintLayout>(R.id.cl_voice_parent).visibility = View.GONE
            findViewById<TextView>(R.id.tv_room_people_count).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ll_room_bonfire).visibility =
                View.INVISIBLE
            var mViewLp = findViewById<View>(R.id.top_view).layoutParams
            // top_view and cl_top always get the same height so the header and its spacer stay
            // aligned.
            mViewLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            mViewLp.height = mDefaultHideTopHight
            findViewById<View>(R.id.top_view).layoutParams = mViewLp
            var mClLp = findViewById<ConstraintLayout>(R.id.cl_top).layoutParams
            mClLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            mClLp.height = mDefaultHideTopHight
            findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = mClLp
            // Only the hidden branch touches the talker count. setVoiceInfo shows it again when
            // the queue is not empty.
            findViewById<TextView>(R.id.tv_room_talker_count).visibility = View.GONE
        } else {
            // Visible mode restores the icon, the pill background and the seats, and sets both
            // header views back to mDefaultTopHight.
            findViewById<ImageView>(R.id.iv_room_people_count)
                .setImageResource(R.mipmap.icon_people_count)
            findViewById<ConstraintLayout>(R.id.cl_voice_parent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_room_people_count).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_room_bonfire).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_room_people_count).background =
                resources.getDrawable(R.drawable.shape_gray_round_5)
            var mViewLp = findViewById<View>(R.id.top_view).layoutParams
            mViewLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            mViewLp.height = mDefaultTopHight
            findViewById<View>(R.id.top_view).layoutParams = mViewLp
            var mClLp = findViewById<ConstraintLayout>(R.id.cl_top).layoutParams
            mClLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            mClLp.height = mDefaultTopHight
            findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = mClLp
        }
    }

    /**
     * 主动退出倾诉
     */
    fun activeOutPourOut(isOpenInfo: Boolean = false, isFinish: Boolean = false) {
        // 退出的是当前用户
        if (mOutUserId == AppConstant.USER_ID) {
            // Two cases. When the current user is the talker, this ends their own talk. Otherwise
            // it removes them from the queue, and the dialog text promises a coin refund.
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
                        // Ends the user's own talk with ACTIVE and N. isFinish goes through to the
                        // mOutPourOut observer, which passes it on to isScore.
                        viewModel.outPourOut(bornfireId!!, AppConstant.USER_ID, "ACTIVE", "N", isFinish = isFinish)
                    }
                    setOnCacel {
                        // Cancel reopens the talker's info card only when the caller asked for it
                        // with isOpenInfo.
                        if (isOpenInfo) {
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
                    // In the queue case, cancel always reopens the talker's info card.
                    setOnCacel {
                        mClickId = mOutUserId
                        viewModel.getBonfireUserInfo(bornfireId!!, mOutUserId)
                    }
                    setOnEnter {
                        RxBus.getInstance()
                            .post(EventUplog("28",
                                mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                        // Leaving the queue sends Y where ending one's own talk sends N.
                        viewModel.outPourOut(bornfireId!!, AppConstant.USER_ID, "ACTIVE", "Y")
                    }
                }
        }
    }

    /**
     * 退出语音
     */
    fun activeOutVoice(isFinish: Boolean = false) {
        // Asks a voice-seat holder to confirm leaving the seat.
        RxBus.getInstance().post(EventUplog("76",
            mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        DialogManager.showHintDialog(this@RoomActivity)
            .setIsDoubleButton(true)
            .setDoubleBtnText(true, "再坐一会", "结束")
            .setTitle("结束本次陪伴")
            .apply {
                // Confirming sends outVoice with ACTIVE and N. The mOutVoice observer then moves
                // the user to visitor, and opens the leave dialog when isFinish was set.
                setOnEnter {
                    RxBus.getInstance().post(EventUplog("77",
                        mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                    viewModel.outVoice(bornfireId!!, AppConstant.USER_ID, "ACTIVE", "N",
                        isFinish = isFinish)
                }
                // Staying reopens the info card of the seat tapped last.
                setOnCacel {
                    mClickId = mVoiceId
                    viewModel.getBonfireUserInfo(bornfireId!!, mVoiceId)
                }
            }
    }


    /**
     * 隐藏消息列表
     */
    private fun hideMsgList() {
        // Closes the input overlay: it hides the keyboard, the blur layers and the input row, and
        // sets the bottom spacer back to 80 dp.
        KeyboardUtils.hideSoftInput(this@RoomActivity)
        findViewById<FrameLayout>(R.id.fl_blur).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_blur).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_et_parent).visibility = View.GONE
        val mBottomLp = findViewById<View>(R.id.bottom_view).layoutParams
        mBottomLp.height = SizeUtil.dp2px(80f)
        findViewById<View>(R.id.bottom_view).layoutParams = mBottomLp
    }

    /**
     * 读取最新的消息
     */
    private fun readMsg() {
        // Appends the held-back messages before scrolling, so the scroll reaches the newest one,
        // and only then clears the list and hides the unread badge.
        newLists.forEach {
            mMsgAdapter.addData(it)
        }
        scrollEnd()
        newLists.clear()
        findViewById<TextView>(R.id.tv_room_msg_unread).visibility = View.INVISIBLE
    }

    // Fills the voice slots from the user list and refreshes microphone state and counters.
    private fun setVoiceInfo(users: List<RoomInfoBean.UsersBean>) {
        // Every list starts from empty seats and userType room_type_visitor. A user whose entry
        // carries no handled role therefore ends as a visitor, and a seat missing from the list is
        // shown as empty.
        cleanVoiceInfo()
        isHaveTalke = false

        // The role switch runs for each entry, and the counters after it are rewritten by each
        // entry, so the last entry's counts are the ones left showing.
        for (bean: RoomInfoBean.UsersBean in users) {

            Logger.e("UserId=" + mOutUserId)
            Logger.e("倾诉者人数=" + bean.bonfireOutUserNum + "---bean.role=" + bean.role + "---" + mOutUserId+"---bean.surplusWoodNum="+bean.surplusWoodNum)

            // Recorded for any role, before the switch.
            if (AppConstant.USER_ID == bean.userId) {
                mUserRole = bean.role
            }

            when (bean.role) {
                "AUDIT" -> {
                    // A current user in AUDIT becomes a visitor with a muted mic and a cleared
                    // mute-tap flag.
                    if (AppConstant.USER_ID == bean.userId) {
                        userType = AppConstant.room_type_visitor
                        AgoraManager.getInstance()?.muteLocalAudio(true)
                        isClickMute = false
                    }
                    // mOutUserId is read when the AUDIT entry is reached. An OUT entry later in
                    // the same list has not set it yet at this point, so the list order decides
                    // whether the join dialog opens; it opens only for the current user's entry.
                    if (mOutUserId.length == 0 && AppConstant.USER_ID == bean.userId) {
                        // The join dialog may be null. Its enter callback passes the chosen voice,
                        // time and identity to joinTalkerQueue, which also stores them for
                        // retries.
                        var auditDialog = DialogManager.showJionTalker(this)?.setViewModel(viewModel)
                        auditDialog?.setOnEnter { voice, time, isIdentity ->
                            this.joinTalkerQueue(voice, time, isIdentity)
                        }
                    }
                }

                "BONFIRE" -> {
                    findViewById<TextView>(R.id.tv_room_start_people_count).text = bean.likeUserNum.toString()
                    // The owner label's tag holds the host's user id. The owner-header tap and
                    // setSelfStyle read it.
                    findViewById<TextView>(R.id.tv_room_owner).tag = bean.userId
                    findViewById<TextView>(R.id.tv_room_owner).text = bean.aliasName
                    mOwnUserId = bean.userId.toString()
                    mOwnAgorsUid = bean.agorsUid.toString()
                    // For the host, a seat whose tag is still null shows the invite text. A VOICE
                    // entry that comes after BONFIRE in the list overwrites that text with the
                    // holder's name.
                    if (mOwnUserId == AppConstant.USER_ID) {
                        var text = resources.getString(R.string.room_invite_buddies)
                        if (findViewById<TextView>(R.id.tv_room_listeners1).tag == null) {
                            findViewById<TextView>(R.id.tv_room_listeners1).text = text
                        }
                        if (findViewById<TextView>(R.id.tv_room_listeners2).tag == null) {
                            findViewById<TextView>(R.id.tv_room_listeners2).text = text
                        }
                        if (findViewById<TextView>(R.id.tv_room_listeners3).tag == null) {
                            findViewById<TextView>(R.id.tv_room_listeners3).text = text
                        }
                        // With an empty queue and no talker drawn yet, the talker seat shows the
                        // disabled add icon and a waiting label.
                        if (bean.bonfireOutUserNum == 0) {
                            if (findViewById<TextView>(R.id.tv_room_voice).tag == null){
                                findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, "", R.mipmap.icon_add_talker_unable)
                                findViewById<TextView>(R.id.tv_room_voice).text = "等待倾诉者"
                            }
                        }
                    }
                    mSurplusWoodNum = bean.surplusWoodNum
                    findViewById<TextView>(R.id.tv_room_bonfire_count_zero).text = bean.surplusWoodNum.toString()
                    mOldNumber = bean.surplusWoodNum
                    // In hidden mode setHideRoom made the wood pill INVISIBLE; it comes back only
                    // while wood is left.
                    if (bean.surplusWoodNum > 0) {
                        if (isHideRoom) {
                            findViewById<LinearLayout>(R.id.ll_room_bonfire).visibility = View.VISIBLE
                        }
                    }
                    // The host's own entry makes the user room_type_own. After a mute tap the
                    // current AgoraManager mute is applied again; otherwise the host is unmuted.
                    if (AppConstant.USER_ID == bean.userId) {

                        userType = AppConstant.room_type_own
                        if (isClickMute){
                            AgoraManager.getInstance()?.muteLocalAudio(AgoraManager.getInstance()?.getSpeckMute()!!)
                        }else{
                        AgoraManager.getInstance()?.muteLocalAudio(false)
                        }
                    }

                    // This works only when an OUT entry came earlier in the same list, because
                    // cleanVoiceInfo emptied mOutUserId. The talker header uses HIDEING_SELF and
                    // the label takes this entry's outPourOutIndex.
                    if (userType == AppConstant.room_type_own && mOutUserId.length > 0) {
                        if (mBonfireOutBean?.isIdentity=="N"){
                            findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.HIDEING_SELF, mBonfireOutBean?.aliasPortrait)
                            findViewById<TextView>(R.id.tv_room_voice).text ="倾诉者 #"+bean.outPourOutIndex
                        }
                    }
                    findViewById<HeaderImageView>(R.id.hiv_room_owner).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, bean.aliasPortrait)

                }
                "OUT" -> {
                    // Everyone sees the talker's mute badge from isMicrophoneOn.
                    if (bean.isMicrophoneOn == "Y") {
                        findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.VISIBLE
                    }
                    // For the talker's own entry, the server's isMicrophoneOn decides the
                    // AgoraManager mute, mIsMicrophoneOn and the button tint (grey when on, red
                    // when off). A pending mute tap shows its toast here and is then cleared.
                    if (AppConstant.USER_ID == bean.userId) {
                        mAllowMicrophoneOn = (bean.allowMicrophoneOn == "Y")
                        userType = AppConstant.room_type_talker
                        if (bean.isMicrophoneOn == "Y") {
                            mIsMicrophoneOn = true
                            findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.GONE
                            AgoraManager.getInstance()?.muteLocalAudio(false)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            mIsMicrophoneOn = false
                            AgoraManager.getInstance()?.muteLocalAudio(true)
                            findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.VISIBLE
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                        }
                    }
                    mOutAgorsUid = bean.agorsUid.toString()
                    mChangeOfVoice = bean.changeOfVoice.toString()
                    // A talker whose addPourOutNum is 0 has enAbleRenew set to true.
                    enAbleRenew = bean.addPourOutNum == 0
                    // Set for every OUT entry, including other users', and copied into
                    // AppConstant.mGlobalOutUserId.
                    mOutUserId = bean.userId.toString()
                    AppConstant.mGlobalOutUserId = bean.userId.toString()
                    mOutAgorsUid = bean.agorsUid.toString()

                    // The tag marks the talker seat as filled. The empty-queue handling and
                    // setSelfStyle check it.
                    findViewById<TextView>(R.id.tv_room_voice).tag = bean.userId
                    // An anonymous talker shows as "倾诉者 #" with the queue index. The talker's own
                    // device uses HIDEING_SELF instead of HIDEING.
                    if (bean.isIdentity == "N") {
                        //匿名
                        findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.HIDEING, bean.aliasPortrait)
                        findViewById<TextView>(R.id.tv_room_voice).text = "倾诉者 #" + bean.outPourOutIndex

                        if (AppConstant.USER_ID == bean.userId) {
                            //自己
                            findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.HIDEING_SELF, bean.aliasPortrait)

                        }

                    } else {
                        findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, bean.aliasPortrait, R.mipmap.icon_add_talker)
                        findViewById<TextView>(R.id.tv_room_voice).text = bean.aliasName

                    }

                    isHaveTalke = true

                    mBonfireOutBean = bean
                    // Hidden mode always uses the NORMAL header and the indexed label, whether or
                    // not the talker is anonymous.
                    if (isHideRoom) {
                        findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, mBonfireOutBean?.aliasPortrait)
                        findViewById<TextView>(R.id.tv_room_voice).text ="倾诉者 #"+bean.outPourOutIndex
                    }

                }

                "VOICE1" -> {
                    // The VOICE branches share one pattern: store the ids, add the user to voices,
                    // set the seat's mute badge, apply the server mic state to the current user's
                    // own seat, and tag, draw and name the seat.
                    mVoice1UserId = bean.userId.toString()
                    mVoice1AgorsUid = bean.agorsUid.toString()
                    voices.add(mVoice1UserId)
                    if (bean.isMicrophoneOn == "Y") {
                        findViewById<ImageView>(R.id.iv_room_listeners1_mute).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_room_listeners1_mute).visibility = View.VISIBLE
                    }
                    if (AppConstant.USER_ID == bean.userId) {
                        mAllowMicrophoneOn = (bean.allowMicrophoneOn == "Y")
                        if (bean.isMicrophoneOn == "Y") {
                            findViewById<ImageView>(R.id.iv_room_listeners1_mute).visibility = View.GONE
                            AgoraManager.getInstance()?.muteLocalAudio(false)
                            mIsMicrophoneOn = true
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            AgoraManager.getInstance()?.muteLocalAudio(true)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                            findViewById<ImageView>(R.id.iv_room_listeners1_mute).visibility = View.VISIBLE
                            mIsMicrophoneOn = false
                        }
                        // This seat sets room_type_voice after applying the mic state; VOICE3 sets
                        // it before.
                        userType = AppConstant.room_type_voice
                    }

                    findViewById<TextView>(R.id.tv_room_listeners1).tag = bean.userId
                    findViewById<HeaderImageView>(R.id.hiv_room_listeners1).setHeader(headerUrl = bean.aliasPortrait, defaultImage = R.mipmap.icon_voice_empty)
                    findViewById<TextView>(R.id.tv_room_listeners1).text = bean.aliasName
                }
                "VOICE2" -> {
                    mVoice2UserId = bean.userId.toString()
                    mVoice2AgorsUid = bean.agorsUid.toString()
                    voices.add(mVoice2UserId)
                    if (bean.isMicrophoneOn == "Y") {
                        findViewById<ImageView>(R.id.iv_room_listeners2_mute).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_room_listeners2_mute).visibility = View.VISIBLE
                    }
                    if (AppConstant.USER_ID == bean.userId) {
                        mAllowMicrophoneOn = (bean.allowMicrophoneOn == "Y")
                        if (bean.isMicrophoneOn == "Y") {
                            mIsMicrophoneOn = true
                            findViewById<ImageView>(R.id.iv_room_listeners2_mute).visibility = View.GONE
                            AgoraManager.getInstance()?.muteLocalAudio(false)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            mIsMicrophoneOn = false
                            AgoraManager.getInstance()?.muteLocalAudio(true)
                            findViewById<ImageView>(R.id.iv_room_listeners2_mute).visibility = View.VISIBLE
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                        }
                        userType = AppConstant.room_type_voice
                    }
                    findViewById<TextView>(R.id.tv_room_listeners2).tag = bean.userId
                    findViewById<HeaderImageView>(R.id.hiv_room_listeners2).setHeader(headerUrl = bean.aliasPortrait, defaultImage = R.mipmap.icon_voice_empty)
                    // Any VOICE2 entry sets clickType to TOLKER, whoever holds the seat. VOICE1
                    // and VOICE3 leave clickType unchanged.
                    clickType = ClickType.TOLKER
                    findViewById<TextView>(R.id.tv_room_listeners2).text = bean.aliasName
                }
                "VOICE3" -> {
                    mVoice3UserId = bean.userId.toString()
                    mVoice3AgorsUid = bean.agorsUid.toString()
                    voices.add(mVoice3UserId)
                    if (bean.isMicrophoneOn == "Y") {
                        findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility = View.VISIBLE
                    }
                    if (AppConstant.USER_ID == bean.userId) {
                        userType = AppConstant.room_type_voice
                        mAllowMicrophoneOn = (bean.allowMicrophoneOn == "Y")
                        if (bean.isMicrophoneOn == "Y") {
                            mIsMicrophoneOn = true
                            findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility = View.GONE
                            AgoraManager.getInstance()?.muteLocalAudio(false)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            mIsMicrophoneOn = false
                            AgoraManager.getInstance()?.muteLocalAudio(true)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                        }
                    }
                    findViewById<TextView>(R.id.tv_room_listeners3).tag = bean.userId
                    findViewById<HeaderImageView>(R.id.hiv_room_listeners3).setHeader(headerUrl = bean.aliasPortrait, defaultImage = R.mipmap.icon_voice_empty)
                    findViewById<TextView>(R.id.tv_room_listeners3).text = bean.aliasName
                }
                else -> {
                    // An entry with any other role mutes the local mic and sets userType to -1,
                    // whoever that entry belongs to.
                    AgoraManager.getInstance()?.muteLocalAudio(true)
                    userType = -1
                }
            }
            Logger.e("AppConstant.USER_ID == bean.userId======>${AppConstant.USER_ID == bean.userId}" + "---" + bean.role + "----userType=" + userType+"---userId"+mOutUserId)
            mBonfireOutUserNum = bean.bonfireOutUserNum
            // With an empty queue, the count frame is hidden when there is no talker; with a
            // talker it shows a plain "+" and an icon that cannot be clicked. With, say, 3 waiting
            // it shows "+3" and hides the icon.
            if (bean.bonfireOutUserNum == 0) {
                if (findViewById<TextView>(R.id.tv_room_voice).tag == null) {
                    findViewById<FrameLayout>(R.id.fl_room_talker_count).visibility = View.INVISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_room_talker_count).text = "+"
                    findViewById<ImageView>(R.id.iv_room_talker_count).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_room_talker_count).isClickable = false
                    findViewById<FrameLayout>(R.id.fl_room_talker_count).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_room_voice).visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.tv_room_talker_count).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_room_talker_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_room_voice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_room_talker_count).text = "+" + bean.bonfireOutUserNum
                findViewById<ImageView>(R.id.iv_room_talker_count).visibility = View.GONE
            }
            // Hidden mode hides the queue counter whatever the count.
            if (isHideRoom) {
                findViewById<FrameLayout>(R.id.fl_room_talker_count).visibility = View.INVISIBLE

            }

            findViewById<TextView>(R.id.tv_room_people_count).text = "${bean.bonfireAllUserNum}"


            // While userType is own, the support and star buttons are hidden and the like count
            // shows only above zero. Because this runs for each entry, the analytics event is
            // posted once per entry processed after the host's own entry.
            if (userType == AppConstant.room_type_own) {
                findViewById<ImageView>(R.id.iv_room_support).visibility = View.GONE
                RxBus.getInstance().post(EventUplog("47", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))

                findViewById<ImageView>(R.id.iv_room_start).visibility = View.GONE
                if (bean.likeUserNum > 0) {
                    findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.GONE
                }

            } else {
                // Everyone else gets the support button, unless the room is hidden.
                if(!isHideRoom){
                    findViewById<ImageView>(R.id.iv_room_support).visibility = View.VISIBLE

                }
            }
        }
        Logger.e(" userType=" + userType)

        // Final pass on the mute button. Host, voice and talker see it, and the talker also gets
        // the complaint button. A visitor loses it and is muted. userType -1 matches no case and
        // leaves the button as it was.
        when (userType) {
            AppConstant.room_type_own -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.VISIBLE
            }
            AppConstant.room_type_voice -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.VISIBLE
            }
            AppConstant.room_type_visitor -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.GONE
                AgoraManager.getInstance()?.muteLocalAudio(true)
            }

            AppConstant.room_type_talker -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_room_complian).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every argument defaults to the previous call's value, so calling it with no arguments
     * repeats the last join choice. All three values are saved before the request is sent.
     */
    fun joinTalkerQueue(voice: String = lastVoice,
                                time: Int = lastTime,
                                isIdentity: String = lastIdentity,
                                isTalkList: Boolean = false) {
        lastTime = time
        lastVoice = voice
        lastIdentity = isIdentity
        // The request carries the global room id and a fixed Y. isTalkList goes to the view model
        // unchanged.
        viewModel.jionTalkerQuequ(JionTalkerQueueBean(AppConstant.BORNFIRE_ID,voice,time,isIdentity,"Y"),isTalkList)
    }

    /**
     * Puts every seat back to empty. The ids, the label tags (null marks an empty seat for taps
     * and speaking checks), the names, headers and mute badges are reset, the speaking rings are
     * set to alpha 0, and userType is set to room_type_visitor.
     */
    private fun cleanVoiceInfo(){
        voices.clear()
        mOutUserId = ""
        mOutAgorsUid = ""
        mOwnUserId = ""
        mOwnAgorsUid = ""
        mVoice1UserId = ""
        mVoice2UserId = ""
        mVoice3UserId = ""
        mVoice1AgorsUid = ""
        mVoice2AgorsUid = ""
        mVoice3AgorsUid = ""
        userType = AppConstant.room_type_visitor
        hiv_room_owner.setHeader(HeaderImageViewType.NORMAL, "", R.mipmap.icon_voice_empty)
        val buddies = resources.getString(R.string.room_buddies)
        tv_room_listeners1.setText(buddies)
        tv_room_listeners2.setText(buddies)
        tv_room_listeners3.setText(buddies)
        hiv_room_voice.setHeader(HeaderImageViewType.NORMAL, "", R.mipmap.icon_add_talker)
        tv_room_voice.setText(resources.getString(R.string.jion_talk_start))
        tv_room_voice.tag = null
        tv_room_listeners1.tag =null
        iv_room_listeners1_mute.visibility =View.GONE
        hiv_room_listeners1.setHeader(HeaderImageViewType.NORMAL, "", R.mipmap.icon_voice_empty)
        tv_room_listeners2.tag =null
        iv_room_listeners2_mute.visibility =View.GONE
        hiv_room_listeners2.setHeader(HeaderImageViewType.NORMAL, "", R.mipmap.icon_voice_empty)
        tv_room_listeners3.tag =null
        iv_room_listeners3_mute.visibility =View.GONE
        hiv_room_listeners3.setHeader(HeaderImageViewType.NORMAL, "", R.mipmap.icon_voice_empty)
        iv_room_listeners1.setAlpha(0f)
        bg_room_listeners1.setAlpha(0f)
        iv_room_listeners2.setAlpha(0f)
        bg_room_listeners2.setAlpha(0f)
        iv_room_listeners3.setAlpha(0f)
        bg_room_listeners3.setAlpha(0f)
        bg_room_owner.setAlpha(0f)
        iv_room_owner_voice_open.setAlpha(0f)
        iv_room_voice_open.setAlpha(0f)
        bg_room_voice.setAlpha(0f)
        iv_room_voice_mute.visibility = View.GONE
    }

    /**
     * 开启浮窗
     */
    private fun checkPermission(tag : String = "tag") {
        // When the overlay permission is held, the floating window opens at once with the given
        // tag. Otherwise a dialog explains the need; its positive button calls the same
        // showFloatWindow, and its negative button only closes the dialog.
        if (PermissionUtils.checkPermission(this)) {
            FloatWindowManager.showFloatWindow(this,tag)
        } else {
            val normalDialog: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
            normalDialog.setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
            normalDialog.setPositiveButton(
                "去开启"
            ) { _, _ ->
                FloatWindowManager.showFloatWindow(this,tag)
            }
            normalDialog.setNegativeButton(
                "取消"
            ) { _, _ -> null }
            // 显示
            normalDialog.show()
        }
    }

    /**
     * The toolbar's back arrow runs activeOutRoom, the same path as the back key.
     */
    private fun setToolbar() {
        my_toolbar.initToolbar(this, R.mipmap.icon_menu)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.icon_back)
        toolbar.setNavigationOnClickListener { v ->
            activeOutRoom()
        }
    }


    /**
     * 观众点击退出篝火
     */
    fun visiterFinishDialog() {
        // Leave dialog for visitors. Its minimize button opens the floating window and plays the
        // reverse reveal animation when the overlay permission is held, and otherwise goes through
        // checkPermission. Its leave button calls outBonfire.
        hintDialog = DialogManager.showHintDialog(this)
        hintDialog?.setIsDoubleButton(true)
            ?.setTitle("离开篝火")
            ?.setDoubleBtnText(true, "最小化", "离开")
            ?.let {
                it.setOnCacel {
                    if (PermissionUtils.checkPermission(this)) {
                        FloatWindowManager.showFloatWindow(this,"room")
                        ActivityAnimationUtil.circularRevealReverse(this, intent)
                    } else {
                        checkPermission("room")
                    }
                }
                it.setOnEnter {
                    outBonfire()
                }
            }

    }
    private fun outBonfire() {
        // Leaves with ACTIVE. The mOutBonfire observer finishes the screen on a code-0 ACTIVE
        // reply.
        viewModel.outBonfire(bornfireId!!, AppConstant.USER_ID, "ACTIVE")
    }

    /**
     * 结束对方的倾诉
     */
    fun showTalkerFeeHint(userId: String, burningTime: Int) {
        // When burningTime is above 0, the host only confirms and the talker is kicked with N.
        // Otherwise the host is asked about a refund: refunding kicks with Y, and declining goes
        // through TalkerFeeHintAction.
        if (burningTime > 0) {
            val dialog  = DialogManager.showHintDialog(this)
                .setIsDoubleButton(true)
                .setDoubleBtnText(true, "取消", "结束")
                .setTitle(resources.getString(R.string.room_talk_finish_title))
            dialog.setOnEnter {
                RxBus.getInstance().post(EventUplog("39", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                viewModel.outPourOut(bornfireId!!, userId, "KICK_POUR_OUT", "N")
            }
            // Cancel in the confirm case just closes the dialog.
            dialog.setOnCacel {  }

        } else {
            val dialog  = DialogManager.showHintDialog(this)
                .setTitle("是否向当前倾诉者退还费用？")
                .setIsDoubleButton(true)
                .setDoubleBtnText(false, "不退", "退还")
            dialog.setOnEnter {
                RxBus.getInstance().post(EventUplog("66", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                viewModel.outPourOut(bornfireId!!, userId, "KICK_POUR_OUT", "Y")
            }
            // Declining the refund asks for a cause, then ends the talk without one.
            dialog.setOnCacel(TalkerFeeHintAction(this, userId))
            // The dialog is also closed from outside its buttons. When the listener gets true, the
            // user info of mClickId is reloaded.
            dialog.setDismissListener {
                Logger.e("点击外部取消=$it")
                if (it){
                    viewModel.getBonfireUserInfo(bornfireId,mClickId)
                }
            }
        }
    }

    /**
     * 弹窗，关闭语音
     */
    private fun showVoiceFeeHint(userId: String) {
        // The host chooses whether a removed voice-seat holder is refunded: refunding sends
        // KICK_VOICE with Y, declining sends it with N.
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
            viewModel.outVoice(bornfireId!!, userId, "KICK_VOICE", "Y")
        }

        closeFeeHintDialog.setOnCacel(VoiceFeeHintCancelAction(this, userId))

        // When the dismiss callback gets true, the last opened user's info card is reloaded.
        closeFeeHintDialog.setDismissListener {
            if (it) {
                viewModel.getBonfireUserInfo(bornfireId, mClickId)
            }
        }
    }

    /**
     * The cancel action as a function object. It reads bornfireId when clicked, so the room id
     * must still be set at that point.
     */
    private class VoiceFeeHintCancelAction(val room: RoomActivity, val userId: String) : () -> Unit {
        override fun invoke() {
            room.viewModel.outVoice(room.bornfireId!!, userId, "KICK_VOICE", "N")
        }
    }

    /**
     * 设置动画按钮事件
     */

    private fun setAnim() {
        // A tap while the press animation is already running is ignored, so the animation is not
        // restarted mid-play.
        lottie_fire.clickWithTrigger {
            if (!lottie_fire_press.isAnimating) {
                lottie_fire_press.visibility = View.VISIBLE
                lottie_fire_press.playAnimation()
                lottie_fire_press.progress = 0f
            }
        }
    }

    /**
     * 初始化
     */
    @SuppressLint("SetTextI18n")
    private fun setMsgList() {
        // Wires the message list: slow smooth scrolling, the adapter, a scroll listener that reads
        // held-back messages once the bottom is reached, and child clicks.
        linearLayoutManager.setSpeedSlow()
        rv_room_msg_content.adapter = mMsgAdapter
        rv_room_msg_content.layoutManager = linearLayoutManager

        rv_room_msg_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Reaching the bottom flushes newLists into the adapter and hides the unread
                // badge.
                if (isSlideToBottom(recyclerView)) {
                    readMsg()
                    tv_room_msg_unread.visibility = View.INVISIBLE
                }
            }
        })

        // Tapping a row's body closes the input overlay. Tapping an avatar opens that sender's
        // info card, except for system messages. The content button opens the wood dialog.
        mMsgAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_msg_parent) {
                hideMsgList()
            }

            if (view.id == R.id.item_hiv_msg_icon) {
                val data = adapter.data[position] as WebSocketMsgBean
                if (data.msgType == "SYS_TEXT" || data.msgType == "SYS") {
                    return@setOnItemChildClickListener
                }
                // Sets the card's role from the message's role. OUT_LINE counts as a talker, and
                // unknown roles count as visitors.
                when (data.role.toString()) {
                    "VOICE1" -> {
                        clickType = ClickType.VOICE
                    }

                    "VOICE2" -> {
                        clickType = ClickType.VOICE
                    }

                    "VOICE3" -> {
                        clickType = ClickType.VOICE
                    }

                    "OUT" -> {
                        clickType = ClickType.TOLKER
                    }

                    "AUDIT" -> {
                        clickType = ClickType.VISITOR
                    }

                    "BONFIRE" -> {
                        clickType = ClickType.OWN
                    }

                    "OUT_LINE" -> {
                        clickType = ClickType.TOLKER
                    }

                    else -> {
                        clickType = ClickType.VISITOR
                    }
                }
                viewModel.getBonfireUserInfo(bornfireId!!, data.userId)
                hideMsgList()
            } else if (view.id == R.id.item_msg_content_btn) {
                // Only non-hosts log this event, together with the current talker's id.
                if (userType != AppConstant.room_type_own) {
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
        // Starts at the newest message. On an empty adapter scrollEnd uses position 0.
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
                // Null events are dropped before anything is read.
                if (it == null) return@subscribe
                val msgContent = it.msgBody
                Logger.e("receiveWebSocket收到推送$it----${isSlideToBottom(rv_room_msg_content)}---")
                // A message is held back only when all three hold: the reader is not at the
                // bottom, the list has more than 10 items, and no own send is pending. For
                // example, with 12 items scrolled up it goes into newLists and the badge shows the
                // count; with 8 items it is appended and scrolled to.
                if (!isSlideToBottom(rv_room_msg_content) && mMsgAdapter.itemCount > 10 && !mActiviteSendMsg) {
                    tv_room_msg_unread.visibility = View.VISIBLE
                    newLists.add(it)

                    tv_room_msg_unread.text =
                        resources.getString(R.string.room_msg_count, "${newLists.size}")
                } else {
                    // The first message after a send clears the send flag, so later messages
                    // follow the hold-back rule again.
                    mActiviteSendMsg = false
                    mMsgAdapter.addData(it)
                    scrollEnd()
                }

                // Bubbles appear only for this room's messages, anchored on the sender's seat.
                // AUDIT and other roles get no bubble.
                if (bornfireId == it.bonfireId) {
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
        // Each pushed user list redraws all seats through setVoiceInfo.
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
                WoodConsumer(this)
            )

        // Handled by WebUserRefConsumer.
        RxBus.getInstance().toObservable(this, WebUserRefBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                WebUserRefConsumer(this)
            )

        //咨询消息
        RxBus.getInstance().toObservable(this, EventWebConsultativeBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // SEER_MAIN, SEER_REF and SEER_THIS show the advisory panel; SEER_THIS also sets
                // the dialog title, with "我" when the current user shared it. SEER_REV hides the
                // panel, and any other tag is ignored.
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

        // Handled by InviteDialogConsumer.
        RxBus.getInstance().toObservable(this, EventWebDialog::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                InviteDialogConsumer(this)
            )

        RxBus.getInstance().toObservable(this, EventCloseBonfire::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.i("关闭篝火=====》${userType}")
                // Only the host acts on a close-bonfire push, by calling closeBonfire.
                if (userType == AppConstant.room_type_own)
                    viewModel.closeBonfire(bornfireId!!)
            }
        // This event triggers a rejoin of the room and appends a local SYS_TEXT line. The avatar
        // click handler ignores SYS_TEXT rows.
        RxBus.getInstance().toObservable(this, WebSocketSendHeartBeatBean::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                viewModel.joinBornfire(bornfireId!!)
                mMsgAdapter.addData(
                    WebSocketMsgBean(
                        msgBody = "重连成功",
                        msgType = "SYS_TEXT",
                        aliasPortrait = "https://cdn.chatroom.example/static/app/108.png"
                    )
                )
            }
    }

    /**
     * 微信支付结果
     */
    @SuppressLint("CheckResult")
    private fun toWechatPayResult() {
        // Only code 0 is acted on. The pay dialog is dismissed, and the success dialog adds the
        // successNotice hint only when FIRST_PAY_TYPE is 1 and mIsGiveHintVisible is true.
        RxBus.getInstance().toObservable(this, WechatPayResultEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (it.code == 0) {
                    DialogManager.dismissPay()
                    if (AppConstant.FIRST_PAY_TYPE == 1) {
                        DialogManager.showHintDialog(this).setTitle("硬币购买成功")
                            .setHint(if (mIsGiveHintVisible) AppConstant.mUserCountBean?.successNotice else "")
                            .setIsDoubleButton(false).setOnlyBtnText("好的")
                    } else {
                        DialogManager.showHintDialog(this).setTitle("硬币购买成功")
                            .setIsDoubleButton(false).setOnlyBtnText("好的")
                    }
                }
            }

    }

    /**
     * Decides whether the success dialog after a first-pay purchase shows successNotice.
     */
    var mIsGiveHintVisible = false//是否显示赠送提示

    /**
     * 关闭房间
     */
    @SuppressLint("CheckResult")
    private fun toCloseRoom() {
        // A close-room push ends the screen immediately.
        RxBus.getInstance().toObservable(this, EventCloseRoom::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.i("收到关闭房间")
                finish()
            }
    }

    /**
     * 正在说话
     */
    @SuppressLint("CheckResult")
    private fun receiveVoice() {

        // The try covers only building the subscription. An exception thrown inside the handler is
        // not caught here.
        try {
            RxBus.getInstance().toObservable(this, EventAgoraTalking::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Every uid in the event is checked against the seats. A null data list does
                    // nothing.
                    it.data?.forEach {
                        Logger.i("收到正在说话=====${it.uid}---${mOwnAgorsUid}")
                        setTalkStyleAnim(it.uid.toString())

                    }

                }

        } catch (e: Exception) {
            Logger.i("收到正在说话异常=${e.message}")
        }
    }

    /**
     * 说话声音动画
     * uid 说话的agorsId
     *
     */
    private fun setTalkStyleAnim(uid: String) {

        // The host and talker seats animate on any match. The voice seats also need a tag and a
        // hidden mute badge. Each match also runs setSelfStyle.
        if (uid == mOwnAgorsUid) {
            findViewById<View>(R.id.bg_room_owner).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_room_owner_voice_open).visibility = View.VISIBLE
            findViewById<View>(R.id.bg_room_owner).alpha = 1f
            findViewById<ImageView>(R.id.iv_room_owner_voice_open).alpha = 1f
            // Each ring jumps to alpha 1 and fades to 0 over mTalkStyleDuration through
            // VoiceInterpolator.
            findViewById<View>(R.id.bg_room_owner).animate().setDuration(mTalkStyleDuration)
                .setInterpolator(VoiceInterpolator()).alpha(0f).start()
            findViewById<ImageView>(R.id.iv_room_owner_voice_open).animate().setInterpolator(VoiceInterpolator())
                .setDuration(mTalkStyleDuration).alpha(0f).start()
            setSelfStyle()
        }
        if (uid == mOutAgorsUid) {
            findViewById<ImageView>(R.id.iv_room_voice_open).visibility = View.VISIBLE
            findViewById<View>(R.id.bg_room_voice).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_room_voice_open).alpha = 1f
            findViewById<View>(R.id.bg_room_voice).alpha = 1f
            findViewById<ImageView>(R.id.iv_room_voice_open).animate().setInterpolator(VoiceInterpolator())
                .setDuration(mTalkStyleDuration).alpha(0f).start()
            findViewById<View>(R.id.bg_room_voice).animate().setInterpolator(VoiceInterpolator())
                .setDuration(mTalkStyleDuration).alpha(0f).start()
            setSelfStyle()
        }

        if (uid == mVoice1AgorsUid) {
            if (findViewById<TextView>(R.id.tv_room_listeners1).tag != null
                && findViewById<ImageView>(R.id.iv_room_listeners1_mute).visibility != View.VISIBLE
            ) {
                findViewById<ImageView>(R.id.iv_room_listeners1).visibility = View.VISIBLE
                findViewById<View>(R.id.bg_room_listeners1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_room_listeners1).alpha = 1f
                findViewById<View>(R.id.bg_room_listeners1).alpha = 1f
                findViewById<View>(R.id.bg_room_listeners1).animate().setDuration(mTalkStyleDuration)
                    .setInterpolator(VoiceInterpolator()).alpha(0f).start()
                findViewById<ImageView>(R.id.iv_room_listeners1).animate().setInterpolator(VoiceInterpolator())
                    .setDuration(mTalkStyleDuration).alpha(0f).start()
                setSelfStyle()
            }
        }
        if (uid == mVoice2AgorsUid) {
            if (findViewById<TextView>(R.id.tv_room_listeners2).tag != null
                && findViewById<ImageView>(R.id.iv_room_listeners2_mute).visibility != View.VISIBLE
            ) {
                findViewById<ImageView>(R.id.iv_room_listeners2).visibility = View.VISIBLE
                findViewById<View>(R.id.bg_room_listeners2).visibility = View.VISIBLE
                findViewById<View>(R.id.bg_room_listeners2).alpha = 1f
                findViewById<ImageView>(R.id.iv_room_listeners2).alpha = 1f
                findViewById<View>(R.id.bg_room_listeners2).animate().setDuration(mTalkStyleDuration)
                    .setInterpolator(VoiceInterpolator()).alpha(0f).start()
                findViewById<ImageView>(R.id.iv_room_listeners2).animate().setInterpolator(VoiceInterpolator())
                    .setDuration(mTalkStyleDuration).alpha(0f).start()
                setSelfStyle()
            }
        }
        if (uid == mVoice3AgorsUid) {
            if (findViewById<TextView>(R.id.tv_room_listeners3).tag != null
                && findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility != View.VISIBLE
            ) {
                findViewById<ImageView>(R.id.iv_room_listeners3).visibility = View.VISIBLE
                findViewById<View>(R.id.bg_room_listeners3).visibility = View.VISIBLE
                findViewById<View>(R.id.bg_room_listeners3).alpha = 1f
                findViewById<ImageView>(R.id.iv_room_listeners3).alpha = 1f
                findViewById<View>(R.id.bg_room_listeners3).animate().setDuration(mTalkStyleDuration)
                    .setInterpolator(VoiceInterpolator()).alpha(0f).start()
                findViewById<ImageView>(R.id.iv_room_listeners3).animate().setInterpolator(VoiceInterpolator())
                    .setDuration(mTalkStyleDuration).alpha(0f).start()
                setSelfStyle()
            }
        }
    }

    //未静音时，自己头像外面提示框的动画
    private fun setSelfStyle() {
        // Runs unless AgoraManager reports itself muted; with no AgoraManager instance the check
        // also passes. It then lights the current user's own seat ring, found through the seat tag
        // that matches the user id for their userType, over 1500 ms.
        if (AgoraManager.getInstance()?.isSpeckMute() != true) {
            val mDuration = mTalkStyleDuration.plus(300)
            when (userType) {
                AppConstant.room_type_own -> {
                    if (AppConstant.USER_ID == tv_room_owner.tag) {
                        bg_room_owner.visibility = View.VISIBLE
                        iv_room_owner_voice_open.visibility = View.VISIBLE

                        bg_room_owner.alpha = 1f
                        iv_room_owner_voice_open.alpha = 1f

                        bg_room_owner.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_owner_voice_open.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    }
                }

                AppConstant.room_type_voice -> {

                    if (AppConstant.USER_ID == tv_room_listeners1.tag) {
                        bg_room_listeners1.visibility = View.VISIBLE
                        iv_room_listeners1.visibility = View.VISIBLE

                        bg_room_listeners1.alpha = 1f
                        iv_room_listeners1.alpha = 1f

                        bg_room_listeners1.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_listeners1.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    } else if (AppConstant.USER_ID == tv_room_listeners2.tag) {
                        bg_room_listeners2.visibility = View.VISIBLE
                        iv_room_listeners2.visibility = View.VISIBLE

                        bg_room_listeners2.alpha = 1f
                        iv_room_listeners2.alpha = 1f

                        bg_room_listeners2.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_listeners2.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    } else if (AppConstant.USER_ID == tv_room_listeners3.tag) {
                        bg_room_listeners3.visibility = View.VISIBLE
                        iv_room_listeners3.visibility = View.VISIBLE

                        bg_room_listeners3.alpha = 1f
                        iv_room_listeners3.alpha = 1f

                        bg_room_listeners3.animate().setDuration(mDuration).setInterpolator(VoiceInterpolator()).alpha(0f).start()
                        iv_room_listeners3.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    }
                }

                AppConstant.room_type_talker -> {
                    if (AppConstant.USER_ID == tv_room_voice.tag) {
                        iv_room_voice_open.visibility = View.VISIBLE
                        bg_room_voice.visibility = View.VISIBLE

                        iv_room_voice_open.alpha = 1f
                        bg_room_voice.alpha = 1f

                        iv_room_voice_open.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                        bg_room_voice.animate().setInterpolator(VoiceInterpolator()).setDuration(mDuration).alpha(0f).start()
                    }
                }

            }
        }
    }

    /**
     * No bubble is shown while the input overlay is open. A new popup is built for every message,
     * and only the newest is kept in mPopApply; an older popup is not dismissed here.
     */
    private fun showPop(parent: View, text: String) {
        if(fl_blur.visibility==View.VISIBLE){
            return
        }else{
            mPopApply = EasyPopup.create()
                    .setContext(this@RoomActivity)
                    .setContentView(R.layout.popup_hint_text)
                    .setOnViewListener(object : EasyPopup.OnViewListener {
                        override fun initViews(view: View?, popup: EasyPopup?) {
                            view?.findViewById<TextView>(R.id.tv_pop_hint)?.text = text
                        }
                    })
                    .setFocusAndOutsideEnable(true)
                    .apply()
            if (mPopApply != null) {
                mPopApply!!.showAtAnchorView(parent, 1, 0)
            }
            // Auto-dismiss after 5000 ms. Nothing is posted while mHandle is null, so the popup
            // then stays until touched outside or replaced. An earlier post of popRunable is
            // removed first.
            mHandle?.removeCallbacks(popRunable)
            mHandle?.postDelayed(popRunable, 5000)
        }
    }

    /**
     * Like showPop it returns while the input overlay is open, but here the previous wood popup is
     * dismissed before the new one is built.
     */
    internal fun showAddWoodPop(parent: View, data: WebSocketAddWoodsBean) {
        if(fl_blur.visibility==View.VISIBLE){
            return
        }else{
            if (mAddWoddPopApply != null && null != mAddWoddPopApply){
                mAddWoddPopApply!!.dismiss()
            }
            mAddWoddPopApply = EasyPopup.create()
                    .setContext(this@RoomActivity)
                    .setContentView(R.layout.popup_hint_add_wood)
                    .setOnViewListener(object : EasyPopup.OnViewListener{
                        override fun initViews(view: View?, popup: EasyPopup?) {
                            val ll_parent = view?.findViewById<LinearLayout>(R.id.pop_ll_parent)
                            val vArrow = view?.findViewById<View>(R.id.v_arrow)
                            val vArrowPadding = view?.findViewById<View>(R.id.v_arrow_padding)
                            val tvName = view?.findViewById<TextView>(R.id.pop_tv_add_wood_name)
                            val tvCount = view?.findViewById<TextView>(R.id.pop_tv_add_wood_count)
                            val ivAvator = view?.findViewById<HeaderImageView>(R.id.pop_iv_add_wood_avator)

                            // Hidden mode draws the triangle on the padded arrow view; normal mode
                            // draws a triangle of size 13 on the plain arrow.
                            if (isHideRoom) {
                                vArrowPadding?.background = (TriangleDrawable( 12, Color.parseColor("#99252525")))
                                vArrow?.visibility = View.GONE
                                vArrowPadding?.visibility = View.VISIBLE
                            }else{
                                vArrow?.background = (TriangleDrawable( 13, Color.parseColor("#99252525")))
                                vArrow?.visibility = View.VISIBLE
                                vArrowPadding?.visibility = View.GONE
                            }

                            // Anonymous wood givers are named by queue index rather than alias.
                            if (data.isIdentity == "N"){
                                tvName?.text = "倾诉者 #${data.outPourOutIndex}  添柴"
                            }else {
                                tvName?.text = "${data.aliasName}  添柴"
                            }
                            tvCount?.text = "X ${data.woodNum}"
                            ivAvator?.setHeader(if(data.isIdentity == "N"){HeaderImageView.HeaderImageViewType.HIDEING}else{HeaderImageView.HeaderImageViewType.NORMAL},data.aliasPortrait)
                        }
                    })
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .apply()
            // The anchor position passed to showAtAnchorView differs between hidden and normal
            // mode.
            if (isHideRoom) {
                if (mAddWoddPopApply != null) {
                    mAddWoddPopApply!!.showAtAnchorView(parent, 2, 0)
                }
            }else{
                if (mAddWoddPopApply != null) {
                    mAddWoddPopApply!!.showAtAnchorView(parent, 1, 0)
                }
            }
            // An earlier post of addWoodPopRunable is removed first, so a delay left over from a
            // previous popup cannot dismiss this one before its full 5000 ms.
            mHandle?.removeCallbacks(addWoodPopRunable)
            mHandle?.postDelayed(addWoodPopRunable, 5000)
        }
    }

    /**
     * Binds all click handlers. closeMenuClick folds the room menu before each action runs.
     */
    private fun viewClick() {
        //直播间人数
        findViewById<LinearLayout>(R.id.ll_room_people_count).closeMenuClick { view ->
            if (isHideRoom){
                // The online list cannot be opened in a hidden room.
                ToastUtil.showShort(resources.getString(R.string.room_online_unable_toast))
                return@closeMenuClick
            }
            viewModel.getUserList(bornfireId!!, mOwnUserId)
        }
        //守护
        findViewById<ImageView>(R.id.iv_room_support).closeMenuClick { view ->
            if (userType == AppConstant.room_type_own) return@closeMenuClick
            RxBus.getInstance().post(
                EventUplog(
                    "112", mapOf(
                        "bonfireId" to AppConstant.BORNFIRE_ID,
                        "isHideRoom" to "${isHideRoom}",
                    )
                )
            )
            goAddWood()
        }
        //对于房主点击人数也调整到出宿管理
        findViewById<TextView>(R.id.tv_room_talker_count).closeMenuClick {
            // Both queue counters go through requiresOutPour, so the audio permissions are needed
            // before the queue list loads.
            requiresOutPour()
        }
        findViewById<ImageView>(R.id.iv_room_talker_count).closeMenuClick {
            requiresOutPour()
        }
        //房主信息
        findViewById<HeaderImageView>(R.id.hiv_room_owner).closeMenuClick { view ->
            if (findViewById<TextView>(R.id.tv_room_owner).tag != null) {
                clickType = ClickType.OWN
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
        findViewById<HeaderImageView>(R.id.hiv_room_voice).closeMenuClick(VoiceClick(this))
        findViewById<MyToolBar>(R.id.my_toolbar).onMenuClickListener = RoomMenuAction(this)
        //留言本页面显示未阅读内容点击
        findViewById<TextView>(R.id.tv_msg_content).closeMenuClick(RoomActivityViewClickHandler(this))
        //留言本发送
        findViewById<ImageView>(R.id.iv_msg_send).clickWithTrigger {
            // Only an empty field is refused; text made only of spaces passes and is sent trimmed.
            // After a send, a scroll is posted 200 ms later and the send flag makes the echoed
            // message append.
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
        // Each seat passes its label tag to aboveVoice: null for an empty seat, the holder's id
        // otherwise.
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
            // Voice-seat holders log the mic state as it was before the tap.
            if (userType == AppConstant.room_type_voice)
                RxBus.getInstance().post(
                    EventUplog(
                        "201", mapOf(
                            "bonfireId" to AppConstant.BORNFIRE_ID,
                            "ssMicrophoneOn" to if (mIsMicrophoneOn) "Y" else "N"
                        )
                    )
                )
            // The host toggles only the local AgoraManager mute, without a server call, and the
            // toast and tint follow the resulting state.
            if (userType == AppConstant.room_type_own) {
                isClickMute = true
                //管理员属性，只对自己麦克风生效。
                if (AgoraManager.getInstance() != null) {
                    AgoraManager.getInstance()?.muteLocalAudio(!AgoraManager.getInstance()!!.getSpeckMute())
                }
                if (AgoraManager.getInstance() != null && AgoraManager.getInstance()!!.getSpeckMute()) {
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
            // Everyone else is blocked while the host disallows the mic. Otherwise the wanted
            // state is sent to the server and the local mic is muted with a grey tint; the next
            // user list applies the server state, tint and toast through isClickMute.
            if (!mAllowMicrophoneOn) {
                ToastUtil.showShort("麦克风暂时被主持人关闭")
                return@clickWithTrigger
            }
            isClickMute = true
            mIsMicrophoneOn = !mIsMicrophoneOn
            viewModel.setMicrophone(bornfireId, mUserRole, if (mIsMicrophoneOn) "Y" else "N")
            RxBus.getInstance().post(
                EventUplog(
                    "48",
                    mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "userId" to mOwnUserId)
                )
            )

            AgoraManager.getInstance()?.muteLocalAudio(true)
            findViewById<ImageView>(R.id.iv_room_mute).imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
        }
        // The complaint button loads the mail list.
        findViewById<ImageView>(R.id.iv_room_complian).clickWithTrigger {
            RxBus.getInstance().post(EventUplog("30", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            viewModel.mailList()
        }
        findViewById<ImageView>(R.id.iv_room_mute).imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
        //进入关于木柴页面
        findViewById<LinearLayout>(R.id.ll_room_bonfire).closeMenuClick {
            // The host opens the wood info page; everyone else logs an event and opens the support
            // dialog.
            if (userType == AppConstant.room_type_own) {
                RxBus.getInstance().post(
                    EventUplog(
                        "94", mapOf(
                            "bonfireId" to AppConstant.BORNFIRE_ID,
                            "isHideRoom" to "${isHideRoom}",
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
                        "isHideRoom" to "${isHideRoom}",
                    )
                )
            )
            goAddWood()
        }
        findViewById<LinearLayout>(R.id.ll_room_advisory).closeMenuClick {
            lookConsultation = true
            viewModel.seekList(bornfireId!!)
        }
        findViewById<LinearLayout>(R.id.ll_room_comment).clickWithTrigger(block = ScoreDialogOpener(this))
    }

    /**
     * Opens the wood support dialog. Its callbacks cover coupons, adding wood, buying wood and the
     * wood info page. Dismissing it clears isSupportShow and requests the first-recharge state
     * again.
     */
    private fun goAddWood() {
        supportWoodDialog =
            DialogManager.showSupportWood(this).setIsHideRoom(isHideRoom)
                .apply {
                isSupportShow = true
                setOnUserCoupon {
                    //点击使用优惠券
                    RxBus.getInstance().post(
                        EventUplog(
                            "114",
                            mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isHideRoom" to "${isHideRoom}")
                        )
                    )
                    val couponDialog = DialogManager.showHintDialog(this@RoomActivity)
                        .setTitle(resources.getString(R.string.hint_dialog_user_coupon_title))
                        .setHint(resources.getString(R.string.hint_dialog_user_coupon_content))
                        .setIsDoubleButton(false).setOnlyBtnText("好的")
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
                                "isHideRoom" to "${isHideRoom}",
                                "woodNum" to woodNum,
                                "role" to mUserRole.toString()
                            )
                        )
                    )
                    // Adds the chosen number of wood to this room.
                    viewModel.bonfireAddWood(bornfireId!!, woodNum)
                }
                setOnPay {
                    //购买木柴
                    RxBus.getInstance().post(
                        EventUplog(
                            "116",
                            mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isHideRoom" to "${isHideRoom}")
                        )
                    )
                    // The shop list reply is handled by ShopListPayObserver.
                    viewModel.getShopList()
                }
                setOnAbout {
                    //关于木柴
                    startActivity(RoomAboutWoodActivity.getIntent(this@RoomActivity))
                    overridePendingTransition(
                        R.anim.fragment_fade_enter,
                        R.anim.fragment_fade_exit
                    )
                }
                setOnDismissListener {
                    isSupportShow = false
                    viewModel.firstRecharge()
                }
            }
    }

    /**
     * For an empty seat (null id) the action depends on getUserType. The host needs at least 10
     * wood: 9 shows the shortage hint, 10 loads the audit list. The talker (4) can do nothing.
     * Anyone else who is already on a voice seat requests this seat directly; others go through
     * the permission check and the join dialog. An occupied seat opens its holder's info card.
     */
    private fun aboveVoice(role: String, id: Any?) {
        clickType = ClickType.VOICE
        // Stored so afterPermissionGranted can reopen the dialog for this seat.
        mClickRole = role
        Logger.e("------" + (id == null))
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
            // Kept as the last opened card, so dismiss listeners can reload it.
            mClickId = "" + mVoiceId
            viewModel.getBonfireUserInfo(bornfireId!!, mVoiceId)
        }
    }

    //申请上麦弹窗提示
    private fun aboveVoiceDialog(role: String) {
        // Join dialog for a voice seat; confirming logs an event and requests the seat role that
        // was tapped.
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
        // Turns off the floating-window flag while the room is in front.
        AppConstant.IS_SHOW_FLOAT = false
        // With a token present, the socket reconnects only from the CLOSE or ERROR state.
        if (AppConstant.APP_TOKEN.isNotEmpty()) {
            if (WebSocketManager.getInstance()?.status == WebSocketStatus.CLOSE
                || WebSocketManager.getInstance()?.status == WebSocketStatus.ERROR
            ) {
                WebSocketManager.getInstance()?.reconnectNow()
            }
        }

        // openAgora ignores repeat calls through agoraInit, so calling it on every resume joins at
        // most once.
        if (EasyPermissions.hasPermissions(this@RoomActivity, *mPermsAudio)) {
            openAgora()
        }

        // Every resume reloads the user settings for the mUsereSetting observer.
        viewModel.getUserSetting()
        Log.e("----", "onResume===>${WebSocketManager.getInstance()?.status}")
    }

    override fun onPause() {
        super.onPause()
        isFirst = true
        // Drops the sticky EventAgoraTalking kept by RxBus.
        RxBus.getInstance().removeStickyEvent(EventAgoraTalking::class.java)
        Log.e("----", "onPause===>")
    }

    override fun onStop() {
        super.onStop()
        // Removes the pending prompt, scroll and chat-bubble posts. addWoodPopRunable stays posted
        // until onDestroy.
        mHandle?.run {
            removeCallbacksAndMessages(joinTalkerPromptRunnable)
            removeCallbacks(joinTalkerPromptRunnable)
            removeCallbacks(msgRunnable)
            removeCallbacks(popRunable)
        }
    }

    override fun onDestroy() {
        // Failures in this cleanup are swallowed so that the rest of onDestroy still runs.
        try {
            ApplicationUtils.refreshFlutterList()
            RxBus.getInstance().removeAllStickyEvents()
            DialogManager.dimiss()
        } catch (e: Exception) {
        }
        // Closes the room's floating window and the leave dialog.
        FloatWindowManager.hideWindow("room")
        hintDialog?.dismiss()
        // The handler is cleared after its posted runnables and messages are removed, so none of
        // them runs after the activity is gone.
        mHandle?.removeCallbacksAndMessages(null)
        // Leaves the voice channel before the handler reference is dropped.
        AgoraManager.getInstance()?.leaveChannel()
        mHandle = null
        super.onDestroy()
    }

    /**
     * Null before initView passes its room id check and again after onDestroy; every use goes
     * through ?.
     */
    var mHandle: SafeHandler? = null


    /**
     * Joins voice once. It needs roomInfoBean, all three audio permissions and agoraInit still
     * false. agoraInit is set before joining and is never reset here. joinResp and its token,
     * channel name and agorsUid must all be non-null, or the !! throws.
     */
    fun openAgora() {
        if (roomInfoBean == null) return
        if (!EasyPermissions.hasPermissions(this, *mPermsAudio) || agoraInit) return

        agoraInit = true

        Logger.i("声网初始化=====》")
        AgoraManager.getInstance()
            ?.init(baseContext)
            ?.joinChannel(
                roomInfoBean?.joinResp?.agoraToken!!,
                roomInfoBean?.joinResp?.channeName!!,
                roomInfoBean?.joinResp?.agorsUid!!
            )
        // Host (1) and spectator (4) get muteLocalAudio(false); every other role enters with
        // muteLocalAudio(true).
        if (userType == AppConstant.room_type_own || userType == AppConstant.room_type_talker) {
            //主持人或者旁观者需要开mic
            AgoraManager.getInstance()?.muteLocalAudio(false)
        } else {
            //非主持人 进入房间关闭mic
            AgoraManager.getInstance()?.muteLocalAudio(true)
        }

    }

    // 判断列表是否已滑动到底部
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        // At the bottom when the visible extent plus the offset reaches the range. For example,
        // extent 800 plus offset 1200 against a range of 2000 counts as the bottom, while offset
        // 1100 does not. A null list counts as not at the bottom.
        Logger.e(
            "高度=${recyclerView?.computeVerticalScrollExtent()}----${recyclerView?.computeVerticalScrollOffset()}--${recyclerView?.computeVerticalScrollRange()}"
        )
        if (recyclerView == null) return false
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange()
    }

    /**
     * EasyPermissions calls this again after code 1 is granted, and onPermissionsGranted also
     * calls openAgora for code 1. The agoraInit guard keeps it to a single join.
     */
    @AfterPermissionGranted(requestPermission)
    private fun requiresPermission() {
            if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
                EasyPermissions.requestPermissions(this, "使用语音服务需获取麦克风与存储权限",
                    requestPermission, *mPermsAudio);
                // Logs whether a permission was denied for good, just after asking.
                Logger.i("onPermissionsDenied===>${EasyPermissions.somePermissionPermanentlyDenied(this, mPermsAudio.toMutableList())}" )
            } else {
                openAgora()
            }
    }

    /**
     * Uses code 2, so the queue list loads again through this annotated method once the grant
     * arrives.
     */
    @AfterPermissionGranted(2)
    private fun requiresOutPour() {
            if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
                EasyPermissions.requestPermissions(this, "使用语音服务需获取麦克风与存储权限",
                    2, *mPermsAudio);
            } else {
                viewModel.bonfirePourOutUsers(bornfireId!!)
            }
    }
    /**
     * Takes the role as a parameter, so the grant for code 3 lands in afterPermissionGranted,
     * which reads mClickRole instead.
     */
    private fun requiresAboveVoice(role:String) {
        if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
            EasyPermissions.requestPermissions(this, "使用语音服务需获取麦克风与存储权限",
                3, *mPermsAudio);
        } else {
            aboveVoiceDialog(role)
        }
    }

    /**
     * Opens the join dialog for the seat tapped before the permission prompt.
     */
    @AfterPermissionGranted(3)
    private fun afterPermissionGranted() {
        aboveVoiceDialog(mClickRole)
    }


    /**
     * Only a permanent denial shows the voice permission dialog; an ordinary denial does nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogManager.showVoicePermissions(this)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when(requestCode) {
            requestPermission -> {
                openAgora()
            }
            // Code 2 is run by requiresOutPour through @AfterPermissionGranted(2) alone.
        }
    }

    /**
     * Passes the result to EasyPermissions, which calls the callbacks above and the methods
     * annotated with the matching request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    /*********************************************主动退出************************************************************************* */
    // 点击时先收起菜单
    private fun View.closeMenuClick(block:((view:View)->Unit)) {
        // Wraps clickWithTrigger so the RoomMenu is folded before the click action runs.
        clickWithTrigger {
            this@RoomActivity.findViewById<RoomMenu>(R.id.ll_menu).closeMenu()
            block(it)
        }
    }

    /**
     * @param keyCode keyCode
     * @param event KeyEvent
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first press of back, with repeat count 0, runs activeOutRoom; holding the key
        // does not open the dialog again. super.onKeyDown is not called, and false is returned for
        // every key.
        val repeatCount = event.repeatCount
        return if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            activeOutRoom()
            false
        } else false
    }

    /**
     * Derives the role from the seat ids, not from userType, in a fixed order: host 1, talker 4,
     * any voice seat 2, otherwise 3. A user whose id matches mVoice2UserId but neither the host
     * nor the talker gets 2.
     */
    private fun getUserType():Int{
        val userId = AppConstant.USER_ID
        return  if (userId == mOwnUserId){
            1
        }else if (userId == mOutUserId)
        { 4
        } else if (userId == mVoice3UserId || userId == mVoice2UserId || userId == mVoice1UserId)
        { 2
        } else {
            3
        }
    }
    // 主动退出
    fun activeOutRoom() {
        // The host confirms ending the bonfire, which leads to closeBonfire and the close summary.
        // A voice-seat holder confirms leaving the seat. The talker goes through activeOutPourOut
        // with isFinish set. A visitor gets the minimize-or-leave dialog.
        Logger.e("ActiveOutRoom退出身份====》${userType}-----act=----${AppConstant.USER_ID}----")
        when (getUserType()) {
            1->{ // 房主
                RxBus.getInstance().post(EventUplog("57",  mapOf(Pair("bonfireId", AppConstant.BORNFIRE_ID))))
                val hintDialog = DialogManager.showHintDialog(this)
                        .setIsDoubleButton(true)
                        .setDoubleBtnText(true, "取消", "结束")
                        .setTitle("结束篝火")
                        .setHint("将向倾诉队列退还费用。")
                hintDialog.setOnEnter {
                    RxBus.getInstance().post(EventUplog("58",  mapOf(Pair("bonfireId", AppConstant.BORNFIRE_ID))))
                    viewModel.closeBonfire(bornfireId!!)
                }
                hintDialog.setOnCacel { hintDialog.dismiss() }
            }
            2 ->{ // 上麦
                RxBus.getInstance().post(EventUplog("76",  mapOf(Pair("bonfireId", AppConstant.BORNFIRE_ID))))
                val hintDialog = DialogManager.showHintDialog(this)
                        .setTitle("结束本次陪伴")
                        .setIsDoubleButton(true)
                        .setDoubleBtnText(true, "再坐一会", "结束")
                // "结束" leaves the voice seat; "再坐一会" only dismisses.
                hintDialog.setOnEnter(RoomActivityActiveOutRoomConfirm(hintDialog, this))
                hintDialog.setOnCacel { hintDialog.dismiss() }
            }
            4 ->{ // 排麻队列
               activeOutPourOut(isFinish = true)
            }
            3->{ // 旁听
               visiterFinishDialog()
            }
            else -> finish()

        }
    }

    // bean 当前操作人userId  oldRole
    fun passiveOutRoom(bean: WebUserRefBean,isTimeOut:Boolean=true,isMainOut:Boolean=false) {
        // 退出,userId 代表退出人
        Logger.e("PassiveOutRoom退出身份====》${userType}-----act=${ bean.bonfireAct}----${AppConstant.USER_ID}----${bean.userId}---${bean.oldRole}")
        // Appending "" turns a null oldRole into "null", which lands in the else case and returns.
        val  oldRole = bean.oldRole+""
        // Seat roles continue only when the bean names the current user. AUDIT opens the close
        // hint and finishes for whichever user the bean names. BONFIRE calls closeBonfire.
        when (oldRole) {
            "OUT","OUT_LINE","VOICE1","VOICE2","VOICE3" -> {
               if (bean.userId != AppConstant.USER_ID){
                   return
               }
            }
            "AUDIT"->{
                ARouter.getInstance().build("/app/room/hint")
                        .withInt("DATA_ROOM_HINT_TYPE",AppConstant.DATA_ROOM_HINT_CLOSE).navigation()
                finish()
                return
            }
            "BONFIRE"->{
                viewModel.closeBonfire(bornfireId!!)
                return
            }
            else->{
                return
            }
        }

        // Talker and OUT_LINE removals. A timeout opens the close hint when isMainOut is set;
        // otherwise it asks for a rating and shows an end dialog the user cannot cancel. A removal
        // by the host is handled only for this room and shows the refund text.
        if (oldRole == "OUT" || oldRole == "OUT_LINE"){ //用户排麻离开篝火
            if (bean.userId != AppConstant.USER_ID){
                return
            }
            if (isTimeOut ){

                if (isMainOut){
                    ARouter.getInstance().build("/app/room/hint")
                            .withInt("DATA_ROOM_HINT_TYPE",AppConstant.DATA_ROOM_HINT_CLOSE).navigation()
                }else if (bean.userId == AppConstant.USER_ID) {
                    // 倾诉时长已到
                    RxBus.getInstance().post(EventUplog("93",  mapOf(Pair("bonfireId", AppConstant.BORNFIRE_ID))))
                    viewModel.isScore(bornfireId)
                    val timeOutOutPourDialog = DialogManager.showHintDialog(this)
                            .setIsDoubleButton(false)
                            .setTitle("倾诉结束提示")
                            .setHint("由于倾诉时长已到，你的倾诉已结束。")
                            .setEnableCancel(false)
                            .setOnlyBtnText("好的")
                    timeOutOutPourDialog.setOnEnter { timeOutOutPourDialog.dismiss() }
                }

            }else{
                if (bean.userId != AppConstant.USER_ID){
                    return
                }
                if (bean.bonfireId != bornfireId){
                    return
                }
                // outPourOutCoin 为退还硬币 joinPourOutPropNum 退还篝火券
                var realHint: String
                // The refund text follows the coin and ticket counts. For example, 5 coins and 0
                // tickets gives the text with 5 coins refunded, and 0 and 0 gives the host-setting
                // text.
                if (bean.outPourOutCoin == 0 && bean.joinPourOutPropNum == 0) {
                    realHint = "由于主持人的设置，你的倾诉已结束。"
                    val handdDialog = DialogManager.showHintDialog(this)
                            .setIsDoubleButton(false)
                            .setTitle("倾诉结束提示")
                            .setHint(realHint)
                            .setOnlyBtnText("好的")
                    handdDialog.setOnEnter(PassiveOutRoomClose(handdDialog, this, bean))
                } else {
                    if (bean.outPourOutCoin != 0 && bean.joinPourOutPropNum != 0) {
                        realHint = "你被移出倾诉队列。使用的篝火券和 ${bean.outPourOutCoin} 硬币已退还至账户。"
                    } else if (bean.outPourOutCoin == 0 && bean.joinPourOutPropNum != 0) {
                        realHint = "你被移出倾诉队列。使用的篝火券已退还至账户。"
                    } else if (bean.outPourOutCoin != 0 && bean.joinPourOutPropNum == 0) {
                        realHint = "你被移出倾诉队列。使用的 ${bean.outPourOutCoin} 硬币已退还至账户。"
                    } else {
                        realHint = ""
                    }
                    val handdDialog = DialogManager.showHintDialog(this)
                            .setIsDoubleButton(false)
                            .setTitle("费用退还提示")
                            .setHint(realHint)
                            .setOnlyBtnText("好的")
                    handdDialog.setOnEnter(PassiveOutRoomClose(handdDialog, this, bean))
                }
            }
            return
        }
        // From here on only voice-seat removals of the current user remain.
        if (bean.userId != AppConstant.USER_ID) { // 必须bean为当前用户
            return
        }
        mOnTouchSpecking = false
        // A timeout mutes the mic. With isMainOut the title and hint follow outVoiceCoin; without
        // it the thank-you dialog opens only if the user is still in voices. A removal by the host
        // closes through PassiveOutRoomClose.
        if (isTimeOut ) {
            if (isMainOut){
                val realHint: String
                val title: String
                if (bean.outVoiceCoin == 0) {
                    realHint = "由于主持人的设置，你的语音陪伴已结束。"
                    title = "语音陪伴结束"
                } else {
                    realHint = "你的语音陪伴已结束。退还的 ${bean.outVoiceCoin} 硬币已存入余额。"
                    title = "费用退还提示"
                }
                AgoraManager.getInstance()?.muteLocalAudio(true)
                val handdDialog = DialogManager.showHintDialog(this)
                        .setIsDoubleButton(false)
                        .setTitle(title)
                        .setHint(realHint)
                        .setOnlyBtnText("好的")
                handdDialog.setOnEnter { handdDialog.dismiss() }
            }else if (voices.contains(AppConstant.USER_ID) ){
                // 麦上的人才发弹框
                AgoraManager.getInstance()?.muteLocalAudio(true)
                val endVoiceDialog = DialogManager.showHintDialog(this)
                        .setIsDoubleButton(false)
                        .setTitle("语音陪伴结束")
                        .setHint("感谢你的陪伴，期待再次与你相遇。")
                        .setOnlyBtnText("好的")
                endVoiceDialog.setOnEnter { endVoiceDialog.dismiss() }
            }
        } else {
            val handdDialog = DialogManager.showHintDialog(this)
                    .setIsDoubleButton(false)
                    .setTitle("语音陪伴结束")
                    .setHint("由于主持人的设置，你的语音陪伴已结束。")
                    .setOnlyBtnText("好的")
            handdDialog.setOnEnter(PassiveOutRoomClose(handdDialog, this, bean))
        }
    }



    /**
     * 自动滑动
     */
    private fun scrollEnd() {
        // Scrolls to the last index, or to 0 when the list is empty. With 12 messages the target
        // is 11.
        val itemCount = mMsgAdapter.data.size
        val lastPos = if (itemCount > 0) {
            itemCount - 1
        } else {
            itemCount
        }
        findViewById<RecyclerView>(R.id.rv_room_msg_content).smoothScrollToPosition(lastPos)
    }

    /**
     * Together with isBaseOnWidth, screen sizes scale against a 360 dp wide design.
     */
    override fun getSizeInDp(): Float {
        return 360F
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * Layout inflated for this activity.
     */
    override fun layoutId(): Int {
        return R.layout.activity_room
    }

    @Deprecated(message = "以后说不定有用")
    private fun enAbleRenew() {
    }

}
