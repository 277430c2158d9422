package com.ralrato.tell.ui.room

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.viewmodel.RoomViewModel
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), CustomAdapt,
    EasyPermissions.PermissionCallbacks

{
    companion object {
        /**
         * Holding the activity through a WeakReference keeps queued messages from keeping a
         * finished activity alive.
         */
        class SafeHandler(activity: RoomActivity?) : Handler() {
            private val ref: WeakReference<RoomActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                msg ?: return
                when (msg.what) {
                }
            }
        }
    }

    @JvmField
    @Autowired(name = "ROOM_ID")
    var bornfireId: String? = null

    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var userType: Int = -1
    private var errorCount = 0

    var mIsEnableScore = false

    var mClickInviteName = ""
    //通知是否打开
    var mNotificationOpened: Boolean? = true
    //全员消息轰炸是否打开
    var mAllOpened: Boolean? = true

    override fun initData() {
        Logger.e("bornfireId====>${bornfireId}")
        // Returning here when no room id was routed in means no observer is registered; the later
        // bornfireId!! calls rely on this early exit.
        bornfireId ?: return
        viewModel.bonfireInfo(bornfireId!!).observe(this, Observer {
            if (it.identity == 3) {
                ToastUtil.tipMsg("字段缺失：identity =。 ${it.identity}")
            }
        })
        /**
         *  1.获取用户设置
         */
        viewModel.getMUsereSetting().observe(this, Observer {
            // The map is cleared before refilling so keys dropped by the server do not keep old
            // values.
            getSettingMap().clear()
            it.forEach { item ->
                settingMap[item.key] = item.value
            }
            // The map values may be null when the server omits a key, which is why these flags are
            // Boolean? and start as true before the first result.
            mNotificationOpened = settingMap["NOTIFICATION"]
            mAllOpened = settingMap["NOTIFICATION_SECRET"]
        })

        viewModel.getMFirstPayBean().observe(this, Observer {
        })
        // 邀请受阻时提示
        viewModel.getMInviteBean().observe(this, Observer {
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
        viewModel.getMJoinPourOut().observe(this, Observer {
            it?.toData()?.data?.let {
                // A null or empty lean-mic list starts no chat; only a non-empty list joins the
                // voice and, for audience type 3, asks for the score state.
                if(!it.isNullOrEmpty()){
                    with(viewModel){
                        //发起聊天
                        aboveVoiceJoinPourOut(bornfireId!!)
                        //针对观众
                        if (userType == 3) {
                            isScore(bornfireId, true)
                        }
                    }

                }
            }
        })

        viewModel.getMBornfireInfoBean().observe(this, Observer {
            Logger.i("getMBornfireInfoBean")
            it?.data?.let {

                when (it.identity) {
                    // Identity 3 hides the pour-out panel and adds pour-out time; any other
                    // identity shows it and checks wood or audit state depending on the build
                    // version.
                    3 -> {
                        findViewById<LinearLayout>(R.id.ll_pour_out).visibility = View.GONE
                        viewModel.addPourOutTime()
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_pause).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_pour_out).visibility = View.VISIBLE
                        if (Utils.isGkVersion()){
                            viewModel.getRestSupWood()
                        }else{
                            viewModel.isAuditUser()
                        }
                    }
                }

                mTempFaceText = ""

                if (it.seatsInfo.size > 0) {
                    it.seatsInfo.forEach { item ->
                        if (item.mute == ConstantsKey.KEY_SUCCESS.toInt()) {
                            Utils.setRoomIsMute(true)
                            AgoraManager.instance?.setSpeckMute_2(true)
                            // return@forEach only skips to the next seat, it does not stop the
                            // loop; mute is applied again for each muted seat, which is harmless
                            // because the calls are idempotent.
                            return@forEach
                        }
                    }
                }
            }
        })
        /**
         * 正在讲话用户靠麦
         */
        viewModel.getMOutPourOutAll().observe(this, Observer {
            viewModel.bonfirePourOutUsers(bornfireId!!)
        })
        /**
         * 结束篝火
         */
        viewModel.getMOutBonfire().observe(this, Observer {
            // The activity closes only when the end call succeeds and the server still reports the
            // bonfire as ACTIVE.
            if (it.get("code") == 0 &&  "${it["bonfireAct"]}" == "ACTIVE") {
                finish()
            }
        })

        /**
         *  获取房间设置信息
         */
        viewModel.getMRoomSetting().observe(this, Observer {
        })
        viewModel.getMUserInfo().observe(this, Observer {
            goToUserInfo(it)
        })
        viewModel.getMShopListBean().observe(this, Observer {
            SendGiftDialog(mUserInfoBean).setSelectItem(mSelectShopB).show(supportFragmentManager,"SendGiftDialog")
        })
        viewModel.getMLikeBean().observe(this, Observer {
            viewModel.bonfirePourOutUsers(bornfireId!!)
        })
        viewModel.getMAboveVoice().observe(this, Observer {
            if (it["code"] == 0 ){
                // Getting on the mic moves the user to type 2 and stops the pending confirm-talk
                // callback; removeCallbacks on a runnable that is not queued does nothing, and the
                // try only guards against the handler or runnable not being ready.
                userType = 2
                try{
                    sureTalkHandler.removeCallbacks(sureTalkRunable)
                }catch (e:Exception){

                }
            }
        })
        /**
         * 下麦
         */
        viewModel.getMOutVoice().observe(this, Observer {
            if (it["code"] == 0 ){
                // Getting off the mic moves the user to type 3, the audience type that isScore is
                // asked for in the lean-mic observer.
                userType = 3
            }
            // The cast throws if the map has no "isFinish" key or holds a non-Boolean, so every
            // producer of this result must set it.
            if(it["isFinish"] as Boolean){
                visiterFinishDialog()
            }
        })

        viewModel.getMOutPourOut().observe(this, Observer {
            when(it["code"]){
                0 -> {
                    // A userType of 4 is reset to -1 and the local mic is muted, so leaving the
                    // pour-out queue never leaves the audio stream open.
                    if (userType == 4){
                        userType = -1
                        AgoraManager.instance?.setSpeckMute_2(true)
                    }
                    // Same rule as above: "isFinish" and "isTalkList" must both be present
                    // Booleans in every out-pour-out result, or these casts throw.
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
        viewModel.getMRoomCloseBean().observe(this, Observer {
            // A failed close result still falls through to the close-summary navigation below, and
            // finish() runs at the end either way, so the error counter only decides whether
            // finish() is called twice.
            if(it.code != 0){
                errorCount++
                if(errorCount > 1){
                    finish()
                }
            }else{
                viewModel.closeBonfire(bornfireId!!)
            }
            // The summary screen gets userType as it stands now, which the above-voice and
            // off-voice observers may have changed since the room was opened.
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
        viewModel.getMTalkerQueueList().observe(this, Observer {
            when(it["isTalkList"] as Boolean){
                true -> {
                    findViewById<View>(R.id.layout_queue_container).visibility = View.VISIBLE
                    // The list arrives as an untyped map value, so it is turned into JSON and
                    // parsed back to get a typed BornfireTalkList; a null parse leaves the queue
                    // view as it was.
                    var d = Gson().toJson(it["bornfireTalkList"])
                    var b = Gson().fromJson<BornfireTalkList>(d,BornfireTalkList::class.java) ?: return@Observer
                    setQueueData(b)
                }
                else -> {
                    findViewById<TextView>(R.id.tv_pause)?.visibility = View.GONE
                    findViewById<View>(R.id.layout_queue_container).visibility = View.GONE
                }
            }
        })
        /**
         * 关闭某一个座位或者所有座位后，重新获取坐席靠麦列表
         */
        viewModel.getMStopOutPourOut().observe(this, Observer {
            viewModel.bonfirePourOutUsers(bornfireId!!)
        })
        /**
         * 获取是否可以评价观复数据
         */
        var isScoreIsShow = true
        viewModel.getMIsScore().observe(this, Observer {

            // isScored is a fresh local set false just above, so the inner check always passes;
            // the real one-shot guard would be isScoreIsShow, which is never cleared, so every
            // true result rebinds the rating listener.
            if(it.toData().data?.toBoolean() == true && userType != 1 && isScoreIsShow){
                val liCommentFm = findViewById<LinearLayout>(R.id.ll_room_comment)
                var isScored = false
                if(!isScored){
                    mIsEnableScore = true
                    liCommentFm.visibility = View.VISIBLE
                    isScored = true
                    liCommentFm.findViewById<RatingBar>(R.id.ratingBar).onRatingChangeListener =  RatingBar.OnRatingChangeListener { ratingCount ->
                        viewModel.score(bornfireId, ratingCount, "")
                    }
                }
            }
        })
        viewModel.getMScore().observe(this, Observer {
            if(it.get("code") == 0){
                mIsEnableScore = false
                findViewById<LinearLayout>(R.id.ll_room_comment).visibility = View.GONE
            }
        })

        var mConsultationType:ConsultationDialog.ConsultationType? = null
        viewModel.getMSeekList().observe(this, Observer {

            val data = Gson().toJson(it)
            // The same JSON round trip gives a typed List<BornfireSeek>; a null result skips the
            // dialog.
            val b =  Gson().fromJson<List<BornfireSeek>>(data,object : TypeToken<List<BornfireSeek>>(){}.type) ?: return@Observer
            val mDialog = DialogManager.showConsultationDialog(this, mConsultationType)

            var mBonfireSeek:BornfireSeek ? = null
            b.forEach {
                // Only the first waiting entry that belongs to the current user is kept; it
                // switches the dialog into "my entry" mode.
                if (it.biddingId == Utils.getUserId() && it.status == ConstantsKey.KEY_ROOM_LIST_WAIT ){
                    mBonfireSeek =   it
                    return@forEach
                }
            }

            mDialog?.apply {
                if (mBonfireSeek == null){
                    setData(b)
                }else{
                    isSaveSeekId = true
                    setMyData(mBonfireSeek!!,b)
                }

                setOnCancelListener {
                    // The chosen type is saved so the next seek-list result reopens the dialog in
                    // the same mode.
                    mConsultationType = customItem.type
                    if (customItem.type == ConsultationDialog.ConsultationType.STATUS_MYSEL){
                        // This path assumes a seek entry of the user exists; with none,
                        // mBonfireSeek is null and the !! throws.
                        viewModel.cancelMailBox(bornfireId!!, mBonfireSeek!!.seekId!!)
                    }else if(customItem.type == ConsultationDialog.ConsultationType.STATUS_EDIT){
                        viewModel.updateMailBox(bornfireId!!, customItem.content,customItem.isEveryone)
                    }else if(customItem.type == ConsultationDialog.ConsultationType.STATUS_ADD){
                        viewModel.allowSeek(bornfireId!!, customItem.content,customItem.isEveryone)
                    }
                }

                setOnSendMailBox {
                    mConsultationType = customItem.type
                    if(customItem.type == ConsultationDialog.ConsultationType.STATUS_MY){
                        // After revoking, the dialog goes back to add mode with the everyone
                        // option on and redraws the list.
                        revokeMail(mBonfireSeek!!.seekId!!).apply {
                            customItem.type = ConsultationDialog.ConsultationType.STATUS_ADD
                            customItem.isEveryone = true
                            setData(b,false)
                        }
                    }else if (customItem.type == ConsultationDialog.ConsultationType.STATUS_EDIT){
                        customItem.type = ConsultationDialog.ConsultationType.STATUS_MYSEL
                        setData(b)
                    }else if(customItem.type == ConsultationDialog.ConsultationType.STATUS_ADD){
                        viewModel.allowSeek(bornfireId!!, customItem.content,customItem.isEveryone)
                    }
                }

                setInviteListener {
                    customItem.apply {
                        when (type) {
                            ConsultationDialog.ConsultationType.STATUS_MYSEL -> {
                                toUserInfo(seekId!!)
                            }
                            ConsultationDialog.ConsultationType.STATUS_ADD -> {

                            }
                            ConsultationDialog.ConsultationType.STATUS_MY -> {
                                customItem.apply {
                                    isRevokeMail(seekId!!)
                                }
                            }
                        }
                    }
                }
            }
        })
        /**
         * 获取信箱内容
         */
        viewModel.getMMailList().observe(this, Observer {
            var _dialog = BottomMailboxPop(this@RoomActivity).setListener {
                when(it){
                    1 -> {DialogManager.showMailDialog(this,-1,ConsultationDialog.ConsultationType.STATUS_MYSEL)}
                }
            }
            _dialog.data = it as List<ReceiverList>?
            _dialog.show()
        })
        /**
         * 获取在线用户
         */
        var userDialog:UserListDialog? = null
        // Each list result opens a new dialog and replaces userDialog; wood-support updates below
        // go to whichever dialog was opened last.
        viewModel.getMOnlineList().observe(this, Observer {
            userDialog = DialogManager.showUserListDialog(this, ConstantsType.PopUserListType.ONLINEUSERLIST).apply {
                setData(it,false)
            }
        })
        /**
         * 获取打赏榜单
         */
        viewModel.getMRoomRewardList().observe(this, Observer {
            userDialog = DialogManager.showUserListDialog(this, ConstantsType.PopUserListType.RECEIVEREWARDLIST).apply {
                setData(it,true)
            }
        })
        /**
         * 获取支持的人员列表
         */
        viewModel.getMUserListBean().observe(this, Observer {
           val b = Gson().toJson(it)
            var d = Gson().fromJson<List<WoodUserListBean>>(b,object : TypeToken<List<WoodUserListBean>>(){}.type)
            userDialog = DialogManager.showUserListDialog(this, ConstantsType.PopUserListType.WOODUSERLIST).apply {
                setData(d,true)
            }
        })
        viewModel.getMUserListSupprotWoodBean().observe(this, Observer {
            (it as MutableList<WoodUserListBean>)?.also { d ->
                userDialog?.apply {
                    // A null userDialog means no list is showing, and the update is dropped.
                    addSupprot(it)
                }
            }
        })
        /**
         * 获取聊天室消息历史
         */
        viewModel.getMMsgHistory().observe(this, Observer {
            msgAdapter.setList(it)
        })

        viewModel.getMAddPourOutTime().observe(this, Observer {
            Logger.i("getMAddPourOutTime===> ${it}")
        })
        viewModel.getOnError().observe(this, Observer {
        })
        viewModel.getMLikeRoomList().observe(this, Observer {
            val likeRoomListDialog = DialogManager.showLikeList(this)
            likeRoomListDialog.setData(it)
        })

        /**
         * 更新持麦状态
         */
        viewModel.getMAuditListBean().observe(this, Observer {
            // An empty or null audit list hides the pour-out panel; a non-empty one leaves it as
            // it is.
            if (it.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.ll_pour_out).visibility = View.GONE
            }
        })
    }
}
