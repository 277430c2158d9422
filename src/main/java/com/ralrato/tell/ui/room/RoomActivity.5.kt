package com.ralrato.tell.ui.room

import android.app.AlertDialog
import android.view.View
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.manager.FloatWindowManager
import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.utils.ActivityAnimationUtil
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.HeaderImageView.HeaderImageViewType
import com.lzf.easyfloat.permission.PermissionUtils
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_room.*
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions
import java.util.ArrayList

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks, CustomAdapt {
    @Autowired(name = "ROOM_ID")
    @JvmField
    var bornfireId: String? = null

    /**
     * -1 stays the value when the route gives no ROOM_TYPE.
     */
    @Autowired(name = "ROOM_TYPE")
    @JvmField
    var userType = -1

    var mOutUserId = ""
    private var mOutAgorsUid = ""
    var mVoice1UserId = ""
    private var mVoice1AgorsUid = ""
    var mVoice2UserId = ""
    private var mVoice2AgorsUid = ""
    var mVoice3UserId = ""
    private var mVoice3AgorsUid = ""
    var mOwnUserId = ""
    private var mOwnAgorsUid = ""
    var mClickId = ""
    private val voices = ArrayList<String>()

    private var lastVoice = ""
    private var lastIdentity = ""
    private var lastTime = 0

    /**
     * Each argument defaults to the value sent last, so calling this with no arguments re-sends
     * the previous voice, time and identity; only isTalkList resets to false.
     */
    private fun joinTalkerQueue(voice: String = lastVoice,
                                time: Int = lastTime,
                                isIdentity: String = lastIdentity,
                                isTalkList: Boolean = false) {
        // The values are stored before the request goes out, so the next call with defaults
        // repeats this one even if this request fails.
        lastTime = time
        lastVoice = voice
        lastIdentity = isIdentity
        // The queue request takes its bonfire id from AppConstant.BORNFIRE_ID, not from
        // bornfireId, and always passes "Y" as the last field.
        viewModel.jionTalkerQuequ(JionTalkerQueueBean(AppConstant.BORNFIRE_ID,voice,time,isIdentity,"Y"),isTalkList)
    }

    /**
     * This resets every seat to empty. Ids, Agora uids, tags and header images are cleared
     * together so no seat keeps a stale user.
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
        // After clearing, the role is set to 3 whatever value came from ROOM_TYPE.
        userType = 3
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
        // Speaking indicators are hidden with alpha 0 rather than GONE, so they keep their place
        // in the layout.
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
        // The float window opens at once only when overlay permission is already granted.
        if (PermissionUtils.checkPermission(this)) {
            FloatWindowManager.showFloatWindow(this,tag)
        } else {
            val normalDialog: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
            normalDialog.setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
            // The positive button passes the same tag to FloatWindowManager whether or not
            // permission has been granted yet.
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

    private fun setToolbar() {
        my_toolbar.initToolbar(this, R.mipmap.icon_menu, isShowTitle = false)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.icon_back)
        // The back arrow leaves through activeOutRoom rather than finishing the activity directly.
        toolbar.setNavigationOnClickListener { v ->
            activeOutRoom()
        }
    }

    var hintDialog: HintDialog? = null

    /**
     * 观众点击退出篝火
     */
    fun visiterFinishDialog() {
        hintDialog = DialogManager.showHintDialog(this)
        hintDialog?.setIsDoubleButton(true)
            ?.setTitle("离开篝火")
            ?.setDoubleBtnText(true, "最小化", "离开")
            ?.let {
                // The "最小化" button is wired to setOnCacel. With overlay permission the room
                // shrinks into the float window tagged "room" and runs the reverse reveal
                // animation. Without it, the permission prompt is shown instead, with no
                // animation.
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
        // bornfireId comes from the ROOM_ID route extra. The !! throws if the activity was opened
        // without it.
        viewModel.outBonfire(bornfireId!!, AppConstant.USER_ID, "ACTIVE")
    }

    /**
     * 结束对方的倾诉
     */
    fun showTalkerFeeHint(userId: String, burningTime: Int) {
        // A positive burningTime ends the talk without a refund ("N", event 39). Zero or less asks
        // whether to refund, and "退还" sends "Y" (event 66).
        if (burningTime > 0) {
            val dialog  = DialogManager.showHintDialog(this)
                .setIsDoubleButton(true)
                .setDoubleBtnText(true, "取消", "结束")
                .setTitle(resources.getString(R.string.room_talk_finish_title))
            dialog.setOnEnter {
                RxBus.getInstance().post(EventUplog("39", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                viewModel.outPourOut(bornfireId!!, userId, "KICK_POUR_OUT", "N")
            }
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
            // Declining the refund does not end the talk. It only reloads the info of the user in
            // mClickId.
            dialog.setOnCacel {
                viewModel.getBonfireUserInfo(bornfireId,mClickId)
            }
            // The dialog is also closed from outside its buttons. When the listener gets true, the
            // user info is reloaded the same way as on "不退".
            dialog.setDismissListener {
                Logger.e("点击外部取消=$it")
                if (it){
                    viewModel.getBonfireUserInfo(bornfireId,mClickId)
                }
            }
        }
    }

}
