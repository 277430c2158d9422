package com.ralrato.tell.ui.room

import android.Manifest
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.MessageAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.WebUserRefBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.RoomMenu
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), EasyPermissions.PermissionCallbacks,
        CustomAdapt {
    @Autowired(name = "ROOM_ID")
    @JvmField var bornfireId : String? = null

    @Autowired(name = "ROOM_TYPE")
    @JvmField var userType :Int = -1 // 1 创建者，2,连麦者，3观看者，4排麻者

    private var mOutUserId: String = ""
    private var mVoice1UserId: String = ""
    private var mVoice2UserId: String = ""
    private var mVoice3UserId: String = ""
    private var mOwnUserId: String = ""

    private var voices: ArrayList<String> = ArrayList()

    /**
     * All three permissions have to be held before any voice action; a partial grant still counts
     * as not permitted.
     */
    private val mPermsAudio: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)


    @AfterPermissionGranted(1)
    private fun requiresPermission() {
            if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
                EasyPermissions.requestPermissions(this, "使用语音服务需获取麦克风与存储权限",
                    1, *mPermsAudio);
                // somePermissionPermanentlyDenied is read right after the request starts, so it
                // reflects state from before this prompt's answer.
                Logger.i("onPermissionsDenied===>${EasyPermissions.somePermissionPermanentlyDenied(this, mPermsAudio.toMutableList())}" )
            } else {
                openAgora()
            }
    }

    @AfterPermissionGranted(2)
    private fun requiresOutPour() {
            if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
                EasyPermissions.requestPermissions(this, "使用语音服务需获取麦克风与存储权限",
                    2, *mPermsAudio);
            } else {
                viewModel.bonfirePourOutUsers(bornfireId!!)
            }
    }
    private var mClickRole:String = ""
    private fun requiresAboveVoice(role:String) {
        if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
            EasyPermissions.requestPermissions(this, "使用语音服务需获取麦克风与存储权限",
                3, *mPermsAudio);
        } else {
            aboveVoiceDialog(role)
        }
    }

    /**
     * Request code 3 has no case in onPermissionsGranted; this method is the only path that shows
     * the seat dialog once access is granted, using the role saved in mClickRole.
     */
    @AfterPermissionGranted(3)
    private fun afterPermissionGranted() {
        aboveVoiceDialog(mClickRole)
    }


    /**
     * The settings prompt appears only on a permanent denial; a plain denial is dropped and the
     * user can try again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogManager.showVoicePermissions(this)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when(requestCode) {
            1 -> {
                openAgora()
            }
            2 -> {
                viewModel.bonfirePourOutUsers(bornfireId!!)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    /*********************************************主动退出************************************************************************* */
    // 点击时先收起菜单
    private fun View.closeMenuClick(block:((view:View)->Unit)) {
        clickWithTrigger {
            // The menu is closed before the action runs, so dialogs or navigation don't open with
            // it still expanded.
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
        val repeatCount = event.repeatCount
        // Only the first press of BACK starts the exit flow, so holding the key doesn't stack
        // dialogs; returning false leaves the key for the system to handle too.
        return if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            activeOutRoom()
            false
        } else false
    }

    /**
     * The role comes from the seat ids tracked here, not from the ROOM_TYPE extra, so it follows
     * seat changes made after the room opened. The owner check comes first, so an owner who also
     * holds a seat still counts as 1.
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
        Logger.e("ActiveOutRoom退出身份====》${userType}-----act=----${AppConstant.USER_ID}----")
        when (getUserType()) {
            // Only confirming with "结束" closes the bonfire; the dialog says fees go back to the
            // queue.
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
                // Both buttons only dismiss, so a seat holder stays in the room either way.
                hintDialog.setOnEnter { hintDialog.dismiss() }
                hintDialog.setOnCacel { hintDialog.dismiss() }
            }
            4 ->{ // 排麻队列
               activeOutPourOut(isMainOut = true)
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
        // Appending "" makes a null oldRole the string "null", which falls to the else branch and
        // returns.
        val  oldRole = bean.oldRole+""
        // Only the current user's own removal from a queue or voice seat goes on to the dialogs
        // below; AUDIT and BONFIRE act on everyone, and any other role is ignored.
        when (oldRole) {
            "OUT","OUT_LINE","VOICE1","VOICE2","VOICE3" -> {
               if (bean.userId != AppConstant.USER_ID){
                   return
               }
            }
            "AUDIT"->{
                ARouter.getInstance().build("/app/room/hint")
                        .withInt("DATA_ROOM_HINT_TYPE",1).navigation()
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

        // Reached only when the removed user is the current user, so the userId check just below
        // always passes.
        if (oldRole == "OUT" || oldRole == "OUT_LINE"){ //用户排麻离开篝火
            if (bean.userId != AppConstant.USER_ID){
                return
            }
            // isTimeOut is true by default; false is for removal by the host, where a refund
            // notice may replace the plain end notice.
            if (isTimeOut ){

                if (isMainOut){
                    ARouter.getInstance().build("/app/room/hint")
                            .withInt("DATA_ROOM_HINT_TYPE",1).navigation()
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
                // A refund notice from another bonfire is dropped so it isn't shown in this room.
                if (bean.bonfireId != bornfireId){
                    return
                }
                // outPourOutCoin 为退还硬币 joinPourOutPropNum 退还篝火券
                var realHint: String
                // Both amounts 0 means the host ended the turn with nothing refunded; otherwise
                // the text names whichever was refunded, for example 30 coins and no ticket gives
                // the coins-only message.
                if (bean.outPourOutCoin == 0 && bean.joinPourOutPropNum == 0) {
                    realHint = "由于主持人的设置，你的倾诉已结束。"
                    val forbid = "倾诉结束提示"
                    val handdDialog = DialogManager.showHintDialog(this)
                            .setIsDoubleButton(false)
                            .setTitle(forbid)
                            .setHint(realHint)
                            .setOnlyBtnText("好的")
                    handdDialog.setOnEnter { handdDialog.dismiss() }
                } else {
                    val enLargeTicket = "费用退还提示"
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
                            .setTitle(enLargeTicket)
                            .setHint(realHint)
                            .setOnlyBtnText("好的")
                    handdDialog.setOnEnter { handdDialog.dismiss() }
                }
            }
            return
        }
        if (bean.userId != AppConstant.USER_ID) { // 必须bean为当前用户
            return
        }
        // Once the user's seat is taken away they no longer count as speaking, even if the dialog
        // below isn't shown.
        mOnTouchSpecking = false
        if (isTimeOut ) {
            if (isMainOut){
                val realHint: String
                val forbid: String
                // outVoiceCoin 0 shows the host-ended message, and any other value is shown as the
                // refunded amount.
                if (bean.outVoiceCoin == 0) {
                    realHint = "由于主持人的设置，你的语音陪伴已结束。"
                    forbid = "语音陪伴结束"
                } else {
                    realHint = "你的语音陪伴已结束。退还的 ${bean.outVoiceCoin} 硬币已存入余额。"
                    forbid = "费用退还提示"
                }
                // The local mic is muted before the dialog so no audio goes out while it's up.
                AgoraManager.getInstance()?.setSpeckMute_2(true)
                val handdDialog = DialogManager.showHintDialog(this)
                        .setIsDoubleButton(false)
                        .setTitle(forbid)
                        .setHint(realHint)
                        .setOnlyBtnText("好的")
                handdDialog.setOnEnter { handdDialog.dismiss() }
            }else if (voices.contains(AppConstant.USER_ID) ){
                // 麦上的人才发弹框
                AgoraManager.getInstance()?.setSpeckMute_2(true)
                val endVoiceDialog = DialogManager.showHintDialog(this)
                        .setIsDoubleButton(false)
                        .setTitle("语音陪伴结束")
                        .setHint("感谢你的陪伴，期待再次与你相遇。")
                        .setOnlyBtnText("好的")
                endVoiceDialog.setOnEnter { endVoiceDialog.dismiss() }
            }
        } else {
            val inCoin = "语音陪伴结束"
            val hint = "由于主持人的设置，你的语音陪伴已结束。"
            val handdDialog = DialogManager.showHintDialog(this)
                    .setIsDoubleButton(false)
                    .setTitle(inCoin)
                    .setHint(hint)
                    .setOnlyBtnText("好的")
            handdDialog.setOnEnter { handdDialog.dismiss() }
        }
    }


    private var mOnTouchSpecking = false

    private var mMsgAdapter: MessageAdapter = MessageAdapter()


    /**
     * 自动滑动
     */
    private fun scrollEnd() {
        val itemCount = mMsgAdapter.data.size
        // If the list is empty this scrolls to 0 and not -1.
        val lastPos = if (itemCount > 0) {
            itemCount - 1
        } else {
            itemCount
        }
        findViewById<RecyclerView>(R.id.rv_room_msg_content).smoothScrollToPosition(lastPos)
    }

    /**
     * For AutoSize, layouts are scaled against a 360dp-wide design.
     */
    override fun getSizeInDp(): Float {
        return 360F
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun layoutId(): Int {
        return R.layout.activity_room
    }

    companion object {
        /**
         * The activity is held through a WeakReference so that queued messages don't keep it alive
         * after it finishes.
         */
        private class SafeHandler(activity: RoomActivity?) : Handler() {
            private val ref: WeakReference<RoomActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message?) {
                Logger.i("测试===》${ref == null}---msg?.what=${msg?.what}")
                when(msg?.what){

                }
            }

        }
    }

    @Deprecated(message = "以后说不定有用")
    private fun enAbleRenew() {
    }

}
