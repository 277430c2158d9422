package com.ralrato.tell.ui.room

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.viewmodel.RoomViewModel
import com.ralrato.tell.widget.HeaderImageView
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room")
class RoomActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks, CustomAdapt {

    companion object {
        /**
         * The activity is held through a WeakReference, so pending messages do not keep it alive.
         * No message codes are handled, so every message is only logged.
         */
        private class SafeHandler(activity: RoomActivity?) : Handler() {
            private val ref = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                Logger.i("测试===》" + (ref == null) + "---msg?.what=" + msg?.what)
                when (msg?.what) {
                }
            }
        }
    }

    var enAbleRenew: Boolean = false
    private var isClickMute: Boolean = false
    private var isHaveTalke: Boolean = false
    private var isHideRoom: Boolean = false
    private var mBonfireOutBean: RoomInfoBean.UsersBean? = null
    private var mOldNumber: Int = 0
    private var mSurplusWoodNum: Int = 0

    @Autowired(name = "ROOM_TYPE")
    @JvmField
    var userType = -1

    private var clickType: ClickType = ClickType.VISITOR

    var mOutUserId: String = ""
    var mVoice1UserId: String = ""
    var mVoice2UserId: String = ""
    var mVoice3UserId: String = ""
    var mOwnUserId: String = ""
    private var mOutAgorsUid: String = ""
    private var mVoice1AgorsUid: String = ""
    private var mVoice2AgorsUid: String = ""
    private var mVoice3AgorsUid: String = ""
    private var mOwnAgorsUid: String = ""
    private var mAllowMicrophoneOn: Boolean = true
    private var mUserRole: String? = ""

    /**
     * This default is replaced by the OUT entry's changeOfVoice, as text, whenever one is present.
     */
    private var mChangeOfVoice: String = "NO"

    private var voices: ArrayList<String> = ArrayList()

    // Fills the voice slots from the user list and refreshes microphone state and counters.
    private fun setVoiceInfo(users: List<RoomInfoBean.UsersBean>) {
        cleanVoiceInfo()
        // This stays false unless the list contains an OUT entry. An empty list leaves it false
        // and skips every per-entry update.
        isHaveTalke = false

        for (bean: RoomInfoBean.UsersBean in users) {

            Logger.e("UserId=" + mOutUserId)
            Logger.e("倾诉者人数=" + bean.bonfireOutUserNum + "---bean.role=" + bean.role + "---" + mOutUserId+"---bean.surplusWoodNum="+bean.surplusWoodNum)

            // If the current user appears more than once, the role of the last matching entry
            // wins.
            if (AppConstant.USER_ID == bean.userId) {
                mUserRole = bean.role
            }

            when (bean.role) {
                "AUDIT" -> {
                    if (AppConstant.USER_ID == bean.userId) {
                        userType = 3
                        AgoraManager.instance?.setSpeckMute_2(true)
                        isClickMute = false
                    }
                    // mOutUserId is read when the AUDIT entry is reached. An OUT entry later in
                    // the same list has not set it yet at this point, so the list order decides
                    // whether the join dialog opens.
                    if (mOutUserId.length == 0) {
                        var auditDialog = DialogManager.showJionTalker(this)?.setViewModel(viewModel)
                        auditDialog?.setOnEnter { voice, index, isIdentity ->
                            this.joinTalkerQueue(voice, index, isIdentity)
                        }
                    }
                }

                "BONFIRE" -> {
                    findViewById<TextView>(R.id.tv_room_start_people_count).text = bean.likeUserNum.toString()
                    findViewById<TextView>(R.id.tv_room_owner).tag = bean.userId
                    findViewById<TextView>(R.id.tv_room_owner).text = bean.aliasName
                    mOwnUserId = bean.userId.toString()
                    mOwnAgorsUid = bean.agorsUid.toString()
                    if (mOwnUserId == AppConstant.USER_ID) {
                        var text = resources.getString(R.string.room_invite_buddies)
                        // A non-null tag marks a listener slot as occupied, because the VOICE
                        // branches tag it with the user id. Only empty slots get the invite text.
                        if (findViewById<TextView>(R.id.tv_room_listeners1).tag == null) {
                            findViewById<TextView>(R.id.tv_room_listeners1).text = text
                        }
                        if (findViewById<TextView>(R.id.tv_room_listeners2).tag == null) {
                            findViewById<TextView>(R.id.tv_room_listeners2).text = text
                        }
                        if (findViewById<TextView>(R.id.tv_room_listeners3).tag == null) {
                            findViewById<TextView>(R.id.tv_room_listeners3).text = text
                        }
                        if (bean.bonfireOutUserNum == 0) {
                            // The same tag rule applies here. The placeholder is shown only when
                            // no talker has tagged tv_room_voice.
                            if (findViewById<TextView>(R.id.tv_room_voice).tag == null){
                                findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, "", R.mipmap.icon_add_talker_unable)
                                findViewById<TextView>(R.id.tv_room_voice).text = "等待倾诉者"
                            }
                        }
                    }
                    // The remaining count and the old count are set to the same value, so any
                    // later comparison between them starts from zero difference.
                    mSurplusWoodNum = bean.surplusWoodNum
                    findViewById<TextView>(R.id.tv_room_bonfire_count_zero).text = bean.surplusWoodNum.toString()
                    mOldNumber = bean.surplusWoodNum
                    // The bonfire bar is only ever made visible here, never hidden, and only in a
                    // hidden room with wood left.
                    if (bean.surplusWoodNum > 0) {
                        if (isHideRoom) {
                            findViewById<LinearLayout>(R.id.ll_room_bonfire).visibility = View.VISIBLE
                        }
                    }
                    if (AppConstant.USER_ID == bean.userId) {

                        userType = 1
                        // After the user has tapped mute, the engine's current mute state is
                        // written back instead of being forced to unmuted. The !! throws if
                        // instance is null here.
                        if (isClickMute){
                            AgoraManager.instance?.setSpeckMute_2(AgoraManager.instance?.getSpeckMute()!!)
                        }else{
                        AgoraManager.instance?.setSpeckMute_2(false)
                        }
                    }

                    // mBonfireOutBean comes from an OUT entry that was processed earlier, either
                    // before this entry in the list or in a previous call.
                    if (userType == 1 && mOutUserId.length > 0) {
                        if (mBonfireOutBean?.isIdentity=="N"){
                            findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.HIDEING_SELF, mBonfireOutBean?.aliasPortrait)
                            findViewById<TextView>(R.id.tv_room_voice).text ="倾诉者 #"+bean.outPourOutIndex
                        }
                    }
                    findViewById<HeaderImageView>(R.id.hiv_room_owner).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, bean.aliasPortrait)

                }
                "OUT" -> {
                    if (bean.isMicrophoneOn == "Y") {
                        findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.VISIBLE
                    }
                    if (AppConstant.USER_ID == bean.userId) {
                        // Only the current user's own entry updates the microphone permission and
                        // state. Entries for other users only toggle their mute badge.
                        mAllowMicrophoneOn = (bean.allowMicrophoneOn == "Y")
                        userType = 4
                        if (bean.isMicrophoneOn == "Y") {
                            mIsMicrophoneOn = true
                            findViewById<ImageView>(R.id.iv_room_voice_mute).visibility = View.GONE
                            AgoraManager.instance?.setSpeckMute_2(false)
                            // isClickMute is true only after the user tapped mute. The toast
                            // confirms that tap once and then clears the flag, so server refreshes
                            // stay silent.
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            mIsMicrophoneOn = false
                            AgoraManager.instance?.setSpeckMute_2(true)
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
                    // Renewal is enabled only when addPourOutNum is exactly 0.
                    enAbleRenew = bean.addPourOutNum == 0
                    mOutUserId = bean.userId.toString()
                    AppConstant.mGlobalOutUserId = bean.userId.toString()
                    mOutAgorsUid = bean.agorsUid.toString()

                    // This tag marks the talker slot as occupied. The empty-slot checks in the
                    // BONFIRE branch and in the counter block below depend on it.
                    findViewById<TextView>(R.id.tv_room_voice).tag = bean.userId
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
                    // In a hidden room the anonymous or self header set above is replaced by a
                    // NORMAL header and the numbered label.
                    if (isHideRoom) {
                        findViewById<HeaderImageView>(R.id.hiv_room_voice).setHeader(HeaderImageView.HeaderImageViewType.NORMAL, mBonfireOutBean?.aliasPortrait)
                        findViewById<TextView>(R.id.tv_room_voice).text ="倾诉者 #"+bean.outPourOutIndex
                    }

                }

                "VOICE1" -> {
                    mVoice1UserId = bean.userId.toString()
                    mVoice1AgorsUid = bean.agorsUid.toString()
                    // One id is appended for each VOICE entry in this call.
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
                            AgoraManager.instance?.setSpeckMute_2(false)
                            mIsMicrophoneOn = true
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            AgoraManager.instance?.setSpeckMute_2(true)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                            findViewById<ImageView>(R.id.iv_room_listeners1_mute).visibility = View.VISIBLE
                            mIsMicrophoneOn = false
                        }
                        userType = 2
                    }

                    findViewById<TextView>(R.id.tv_room_listeners1).tag = bean.userId
                    findViewById<HeaderImageView>(R.id.hiv_room_listeners1).setHeader(url = bean.aliasPortrait, defaultRes = R.mipmap.icon_voice_empty)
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
                            AgoraManager.instance?.setSpeckMute_2(false)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            mIsMicrophoneOn = false
                            AgoraManager.instance?.setSpeckMute_2(true)
                            findViewById<ImageView>(R.id.iv_room_listeners2_mute).visibility = View.VISIBLE
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                        }
                        userType = 2
                    }
                    findViewById<TextView>(R.id.tv_room_listeners2).tag = bean.userId
                    findViewById<HeaderImageView>(R.id.hiv_room_listeners2).setHeader(url = bean.aliasPortrait, defaultRes = R.mipmap.icon_voice_empty)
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
                        userType = 2
                        mAllowMicrophoneOn = (bean.allowMicrophoneOn == "Y")
                        if (bean.isMicrophoneOn == "Y") {
                            mIsMicrophoneOn = true
                            findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility = View.GONE
                            AgoraManager.instance?.setSpeckMute_2(false)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_open))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_737475))
                        } else {
                            mIsMicrophoneOn = false
                            AgoraManager.instance?.setSpeckMute_2(true)
                            if (isClickMute) {
                                ToastUtil.showShort(resources.getString(R.string.room_micphone_close))
                                isClickMute = false
                            }
                            findViewById<ImageView>(R.id.iv_room_listeners3_mute).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_room_mute).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red_F93F3F))
                        }
                    }
                    findViewById<TextView>(R.id.tv_room_listeners3).tag = bean.userId
                    findViewById<HeaderImageView>(R.id.hiv_room_listeners3).setHeader(url = bean.aliasPortrait, defaultRes = R.mipmap.icon_voice_empty)
                    findViewById<TextView>(R.id.tv_room_listeners3).text = bean.aliasName
                }
                else -> {
                    // Any entry with an unrecognised role does this, whoever it belongs to. It
                    // mutes the local microphone and resets userType to -1, which overrides the
                    // value set by an earlier entry in the same list.
                    AgoraManager.instance?.setSpeckMute_2(true)
                    userType = -1
                }
            }
            Logger.e("AppConstant.USER_ID == bean.userId======>${AppConstant.USER_ID == bean.userId}" + "---" + bean.role + "----userType=" + userType+"---userId"+mOutUserId)
            // This block runs once per entry, so the talker counter ends up showing the values
            // from the last entry in the list. A null tag on tv_room_voice means no OUT entry has
            // tagged it, so there is no talker to count.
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
            // A hidden room always hides the talker counter, overriding what the block above set.
            if (isHideRoom) {
                findViewById<FrameLayout>(R.id.fl_room_talker_count).visibility = View.INVISIBLE

            }

            findViewById<TextView>(R.id.tv_room_people_count).text = "${bean.bonfireAllUserNum}"


            // This is evaluated per entry, so while userType is 1 the event is posted once for
            // each remaining entry in the list, not once per call.
            if (userType == 1) {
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
                // The support button is never hidden in this branch. Outside userType 1 it is only
                // made visible, and only when the room is not hidden.
                if(!isHideRoom){
                    findViewById<ImageView>(R.id.iv_room_support).visibility = View.VISIBLE

                }
            }
        }
        Logger.e(" userType=" + userType)

        // Only the userType left after the whole list has been processed is used here. With -1,
        // the mute button keeps whatever visibility it had before.
        when (userType) {
            1 -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.VISIBLE
            }
            // An auditing user is always muted and gets no mute button.
            3 -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.GONE
                AgoraManager.instance?.setSpeckMute_2(true)
            }

            // Only a talker also gets the complaint button.
            4 -> {
                findViewById<ImageView>(R.id.iv_room_mute).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_room_complian).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This defaults to on and changes only when the current user's own OUT or VOICE entry is
     * processed.
     */
    private var mIsMicrophoneOn = true

}
