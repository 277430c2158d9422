package com.ralrato.tell.ui.room

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.event.EventAgoraTalking
import com.ralrato.tell.event.EventCloseRoom
import com.ralrato.tell.event.WechatPayResultEvent
import com.ralrato.tell.helper.VoiceInterpolator
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.viewmodel.RoomViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(), EasyPermissions.PermissionCallbacks,
    CustomAdapt {

    /**
     * Fade-out length in milliseconds for every speaking indicator; the background and the icon of
     * a seat use it together so they vanish at the same moment.
     */
    private var mTalkStyleDuration = 1200L
    private var mOutAgorsUid = ""//房间外部agors  id
    private var mVoice1AgorsUid = "" //1号麦位的agors  id
    private var mVoice2AgorsUid = "" //2号麦位的agors  id
    private var mVoice3AgorsUid = "" //3号麦位的agors  id
    private var mOwnAgorsUid = ""

    /**
     * 微信支付结果
     */
    @SuppressLint("CheckResult")
    private fun toWechatPayResult() {
        // Results are moved to the main thread because dismissing and showing dialogs touches
        // views. Passing this ties the subscription to this activity.
        RxBus.getInstance().toObservable(this, WechatPayResultEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Only code 0 counts as success. Any other code leaves the pay dialog open and
                // shows nothing.
                if (it.code == 0) {
                    DialogManager.dismissPay()
                    // When FIRST_PAY_TYPE is 1, the hint carries successNotice only while
                    // mIsGiveHintVisible is true, and is empty otherwise. If mUserCountBean is
                    // null, the hint is null.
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
     * Read when a purchase succeeds, to decide whether the gift notice is shown.
     */
    private var mIsGiveHintVisible = false//是否显示赠送提示

    /**
     * 关闭房间
     */
    @SuppressLint("CheckResult")
    private fun toCloseRoom() {
        // A close event finishes this activity at once, whatever state the room is in.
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

        // This catch covers only building the subscription. An exception thrown inside the
        // subscribe lambda is raised on the main thread later and does not reach it.
        try {
            RxBus.getInstance().toObservable(this, EventAgoraTalking::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A null data list means nothing animates. Each entry's uid is compared as a
                    // string against the stored seat uids.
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

        // These are separate ifs, not else-ifs, so one uid that matches several seats animates
        // each of them and calls setSelfStyle once per match.
        if (uid == mOwnAgorsUid) {
            // The fade below ends at alpha 0 without hiding the view, so each event makes it
            // visible again and resets alpha to 1. A new alpha animation on the same view replaces
            // the running one, so a steady stream of events keeps the indicator lit.
            findViewById<View>(R.id.bg_room_owner).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_room_owner_voice_open).visibility = View.VISIBLE
            findViewById<View>(R.id.bg_room_owner).alpha = 1f
            findViewById<ImageView>(R.id.iv_room_owner_voice_open).alpha = 1f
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
            // A listener seat animates only when its name view carries a tag and its mute icon is
            // not showing. Otherwise the speaking event for that seat is ignored.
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

}
