/*
 * Lets the user set up an audio talk session for a room: a length of 15 or 30 minutes, whether
 * visitors may join, and switches for identity and voice change. Each choice is written into one
 * shared LightUpBean, then pushed by setTalkSetting, which also asks joinCoin for a coin quote.
 * Quotes arrive through mJoinCoinBean, which sets the price labels and decides whether the start
 * button works. Starting goes through the storage and microphone permission check and the
 * agreement checkbox, then lightUpBorid; success opens the waiting room, and error 4012 offers the
 * talker queue. Buying coins runs from getShopList to the pay dialog to addOrder, and WeChat pay
 * results come back over RxBus.
 */
package com.ralrato.tell.ui.room

import android.Manifest
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.event.EventCloseRoom
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.WechatPayResultEvent
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.BornfireInfoBean
import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.model.LightUpBean
import com.ralrato.tell.model.LightUpSettinBean
import com.ralrato.tell.model.WebSocketOnMessageBean
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.viewmodel.AudioStoryViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_room_audio_story.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room_audio_story")
class RoomAudioStoryActivity : BaseVMActivity<AudioStoryViewModel, ViewDataBinding>()
    , EasyPermissions.PermissionCallbacks {
    /**
     * Pairs with setAllowVisitors: stores the visitors option as sent to the server, "Y" or "N".
     */
    private var isJionChannel: Boolean = false
    /**
     * Set from the pay dialog's gift flag. It is read when a WeChat payment succeeds, to decide
     * whether successNotice goes into the confirmation dialog.
     */
    var mIsGiveHintVisible = false
    /**
     * Guards goAudioStory so that only one lightUpBorid request is in flight. Only the onError
     * observer resets it to false, so a failed start can be retried.
     */
    var mIsPost = false
    private var mSettingBean: LightUpSettinBean? = null

    override fun layoutId(): Int = R.layout.activity_room_audio_story

    /**
     * Filled by the generated injector from the "ROOM_ID" extra. A missing extra leaves the field
     * null, which isInitialized reports as uninitialized.
     */
    @Autowired(name = "ROOM_ID")
    lateinit var roomId: String
    var mIsAllowVisitors: Boolean = true
    private var mAllowIdentity: String? = ""
    /**
     * One instance is reused for every settings push and is also the body sent to lightUpBorid. It
     * therefore always carries the latest choices.
     */
    private var mBean = LightUpBean()
    /**
     * Session length in seconds. It is only ever set to 900 (15 min) or 1800 (30 min), and is sent
     * as a string, for example "900".
     */
    var mTime = 15 * 60
    /**
     * Held as "NO" or "JUVENILE" by the toggle below. The saved settings in initData may overwrite
     * it with whatever value the server returned.
     */
    var mChangeOfVoice: String? = "NO"

    override fun initView(savedInstanceState: Bundle?) {
        // Without a room id nothing below can be sent, so the screen closes at once.
        if (!::roomId.isInitialized) return finish()
        toWechatPayResult()
        // Until the first coin quote arrives, tapping start only shows a network-error toast. The
        // mJoinCoinBean observer replaces this listener, or clears it when coins are short.
        btn_audio_story_start.clickWithTrigger {
            ToastUtil.showShort("网络错误")
        }
        viewModel.firstRecharge()
        my_toolbar.initToolbar(this, title = "倾诉我的故事")

        viewModel.getTalkSetting()
        setChoseTime()
        setChoseModel()
        setOpenInfo()
        RxBus.getInstance().post(EventCloseRoom())
    }

    val mPermsAudio = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    val mReadPhoneState = arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * EasyPermissions calls this method again by itself once every permission for request code 3
     * is granted. That is how a grant from the system dialog resumes the start flow.
     */
    @AfterPermissionGranted(3)
    fun requiresOutpours() {
        if (!EasyPermissions.hasPermissions(this, *mPermsAudio)) {
            EasyPermissions.requestPermissions(
                this, "使用语音服务需获取麦克风与存储权限",
                3, *mPermsAudio
            )
        } else {
            goAudioStory()
        }
    }

    private fun setChoseTime() {
        ll_audio_story_bonfire1.clickWithTrigger {
            setTimeStyle(1)
        }
        ll_audio_story_bonfire2.clickWithTrigger {
            setTimeStyle(2)
        }
    }

    /**
     * Keeps the two duration tiles and their labels mutually selected. Type 1 gives 900 seconds
     * and type 2 gives 1800; any other type changes nothing on screen but still pushes the
     * settings.
     */
    private fun setTimeStyle(type: Int) {
        when (type) {
            1 -> {
                ll_audio_story_bonfire1.isSelected = true
                tv_audio_time1.isSelected = true
                tv_audio_time2.isSelected = false
                ll_audio_story_bonfire2.isSelected = false
                mTime = 15 * 60
            }
            2 -> {
                ll_audio_story_bonfire1.isSelected = false
                tv_audio_time1.isSelected = false
                tv_audio_time2.isSelected = true
                ll_audio_story_bonfire2.isSelected = true
                mTime = 30 * 60
            }
        }
        setTalkSetting()
    }

    /**
     * Asks joinCoin to re-quote for the current visitors flag and length, then copies every choice
     * into mBean and saves it. Callers change their fields first, because this reads them at call
     * time.
     */
    private fun setTalkSetting() {
        viewModel.joinCoin(AppConstant.USER_ID, roomId, if (mIsAllowVisitors) "Y" else "N", "${mTime}")
        mBean.changeOfVoice = mChangeOfVoice
        mBean.bonfireId = roomId
        mBean.estimatePourOutTime = mTime
        mBean.isJoin = if (mIsAllowVisitors) "Y" else "N"
        mBean.isIdentity = mAllowIdentity
        viewModel.setTalkSetting(mBean)

    }

    private fun setChoseModel() {
        // The mode is first shown when the saved settings arrive, so nothing is pushed before them.
        ll_audio_story_model_open.clickWithTrigger {
            setModelStyle(1)
        }
        ll_audio_story_model_close.clickWithTrigger {
            setModelStyle(2)
        }
    }

    /**
     * Selects one mode and deselects the other, tinting the chosen icon mainColor and the other
     * gray. The mIsAllowVisitors value set here is what the price labels in the mJoinCoinBean
     * observer branch on.
     */
    private fun setModelStyle(type: Int) {
        when (type) {
            1 -> {
                mIsAllowVisitors = true
                tv_audio_model_open.isSelected = true
                ll_audio_story_model_open.isSelected = true
                tv_audio_model_open_money.isSelected = true
                tv_audio_model_open_line.isSelected = true
                tv_audio_model_close_line.isSelected = false
                ll_audio_story_model_close.isSelected = false
                tv_audio_model_close.isSelected = false
                tv_audio_model_close_money.isSelected = false
                iv_audio_model_open.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@RoomAudioStoryActivity, R.color.mainColor))
                iv_audio_model_close.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@RoomAudioStoryActivity,
                        R.color.gray_737475
                    )
                )
            }
            2 -> {
                mIsAllowVisitors = false
                tv_audio_model_open.isSelected = false
                ll_audio_story_model_open.isSelected = false
                tv_audio_model_open_money.isSelected = false
                tv_audio_model_open_line.isSelected = false
                tv_audio_model_close_line.isSelected = true
                ll_audio_story_model_close.isSelected = true
                tv_audio_model_close.isSelected = true
                tv_audio_model_close_money.isSelected = true
                iv_audio_model_open.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@RoomAudioStoryActivity,
                        R.color.gray_737475
                    )
                )
                iv_audio_model_close.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@RoomAudioStoryActivity,
                        R.color.mainColor
                    )
                )
            }
        }
        setTalkSetting()
    }

    private fun setOpenInfo() {
        // mAllowIdentity starts as "", so the first tap goes to the else branch and sets "N". "Y"
        // is shown with the close-switch icon, the same pairing initData uses.
        fl_identity_open.clickWithTrigger {
            if (mAllowIdentity == "N") {
                mAllowIdentity = "Y"
                iv_identity_open.setImageResource(R.mipmap.icon_switch_close)
            } else {
                iv_identity_open.setImageResource(R.mipmap.icon_switch_open)
                mAllowIdentity = "N"
            }
            setTalkSetting()
        }
        fl_voice_change_open.clickWithTrigger {
            // Toggles between "NO" and "JUVENILE".
            if (mChangeOfVoice != "NO") {
                iv_voice_change_open.setImageResource(R.mipmap.icon_switch_close)
                mChangeOfVoice = "NO"
            } else {
                iv_voice_change_open.setImageResource(R.mipmap.icon_switch_open)
                mChangeOfVoice = "JUVENILE"
            }
            setTalkSetting()
        }
        // Restores the agreement checkbox saved by goAudioStory, so a user who agreed once sees it
        // already ticked.
        cb_audio_readed.isChecked = SPUtils.getInstance().getBoolean("KEY_AUDIO_READED", false)
        // Opens the speaker agreement page through the "/common/web" route.
        cb_audio_protocol.clickWithTrigger {
            ARouter.getInstance().build("/common/web")
                .withString("url", "https://cdn.app-host.example/html/rtc_speaker_agreement.html").navigation()
        }

    }

    override fun initData() {
        // Applies the saved settings to the screen and fields. Each delivery sends joinCoin four
        // times and setTalkSetting twice: once through setModelStyle, once at the explicit call,
        // once through setTimeStyle and once at the final call.
        viewModel.mLightUpBean.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            mSettingBean = it
            // The saved voice and duration are taken before setModelStyle pushes the settings back.
            mChangeOfVoice = it.changeOfVoice
            // Any saved length other than 900 is treated as 30 minutes. For example, 1200 becomes
            // 1800.
            mTime = if (it.estimatePourOutTime == 900) 15 * 60 else 30 * 60

            // The identity value is set before setModelStyle so that the push it triggers carries
            // the saved identity choice.
            if (it.isIdentity == "Y") {
                iv_identity_open.setImageResource(R.mipmap.icon_switch_close)
                mAllowIdentity = "Y"
            } else {
                iv_identity_open.setImageResource(R.mipmap.icon_switch_open)
                mAllowIdentity = "N"
            }
            if (it.isJoin == "Y") {
                mIsAllowVisitors = true
                setModelStyle(1)
            } else {
                mIsAllowVisitors = false
                setModelStyle(2)
            }
            viewModel.joinCoin(AppConstant.USER_ID, roomId, it.isJoin, "${mTime}")
            if (it.changeOfVoice == "NO") {
                iv_voice_change_open.setImageResource(R.mipmap.icon_switch_close)
            } else {
                iv_voice_change_open.setImageResource(R.mipmap.icon_switch_open)
            }
            if (it.estimatePourOutTime.toString() == "900") {
                setTimeStyle(1)
            } else {
                setTimeStyle(2)
            }
            // This runs after setTimeStyle, so the final quote uses both the restored mode and the
            // restored length.
            viewModel.joinCoin(
                AppConstant.USER_ID,
                roomId, if (mIsAllowVisitors) "Y" else "N", "${mTime}"
            )
        })
        viewModel.onError.observe(this, Observer {
            // Any error, including 4012, frees the mIsPost guard so the user can try to start
            // again.
            mIsPost = false
            // Code 4012 means someone else started first, so the dialog offers to wait in the
            // talker queue. Cancelling closes this screen; entering logs event "8" and joins the
            // queue with the current voice and length.
            if (it.code == 4012) {
                RxBus.getInstance().post(EventUplog("7", mapOf("bonfireId" to roomId)))
                val dialog = DialogManager.showHintDialog(this)
                    .setTitle("加入倾诉者队列")
                    .setIsDoubleButton(true)
                    .setDoubleBtnText(false, "尝试其他篝火", "加入")
                    .setHint("其他人已抢先开始倾诉，是否加入队列等待")
                dialog.setOnCacel {
                    finish()
                }
                dialog.setOnEnter {
                    RxBus.getInstance().post(EventUplog("8", mapOf("bonfireId" to roomId)))
                    viewModel.jionTalkerQueque(JionTalkerQueueBean(roomId, mChangeOfVoice!!, mTime, "N", "N"))
                }
                return@Observer
            }
            ToastUtil.showShort(it.msg)
        })
        viewModel.mJoinPourOut.observe(this, Observer {
            // The map's "code" of 0 means the join succeeded. This opens the room screen as a
            // talker with its entry animation, then closes this screen.
            if (it["code"] == 0) {
                ARouter.getInstance().build("/app/room")
                    .withInt("CLICK_X", 0)
                    .withInt("CLICK_Y", 0)
                    .withInt("ROOM_TYPE", AppConstant.room_type_talker)
                    .withString("ROOM_ID", roomId)
                    .withBoolean("SHOW_ANIM", true)
                    .navigation()
                finish()
            } else {
                //进房失败事件上报
                RxBus.getInstance().post(EventUplog("9", mapOf("bonfireId" to roomId)))
            }
        })
        // Sets the two price labels from one quote, based on the current mode. With visitors
        // allowed and pourOutCoin 20, the labels read 20 and 40; without visitors and pourOutCoin
        // 40, they read 20 and 40.
        viewModel.mJoinCoinBean.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            val pourOutCoin = it.pourOutCoin
            if (mIsAllowVisitors) {
                tv_audio_model_open_money.text = resources.getString(R.string.jion_talk_pay_money, pourOutCoin)
                tv_audio_model_close_money.text = resources.getString(R.string.jion_talk_pay_money, pourOutCoin * 2)
            } else {
                tv_audio_model_open_money.text = resources.getString(R.string.jion_talk_pay_money, pourOutCoin / 2)
                tv_audio_model_close_money.text = resources.getString(R.string.jion_talk_pay_money, pourOutCoin)
            }
            // A roomCoin of 0 hides the voucher hint. Any other value shows how many coins the
            // voucher covered.
            if (it.roomCoin == 0) {
                btn_audio_story_start_hint2.visibility = View.GONE
            } else {
                btn_audio_story_start_hint2.visibility = View.VISIBLE
            }
            btn_audio_story_start_hint2.text = "已使用篝火券抵扣 ${it.roomCoin} 硬币"
            // The pay button logs event "90" and loads the shop list. The list's arrival opens the
            // pay dialog in the mShopListBean observer.
            btn_audio_story_pay.clickWithTrigger {
                RxBus.getInstance().post(EventUplog("90", mapOf("bonfireId" to roomId)))
                viewModel.getShopList()
            }
            // While coins are lacking, the start button does nothing.
            if (it.lackCoin > 0) {
                btn_audio_story_start.setOnClickListener(null)
                btn_audio_story_start_hint.text = "还需 ${it.lackCoin} 硬币"
                btn_audio_story_start.text = "余额不足"
                btn_audio_story_start.setBackgroundResource(R.drawable.shape_circle_graybb)
                btn_audio_story_start.setTextColor(resources.getColor(R.color.white))
            } else {
                btn_audio_story_start.setBackgroundResource(R.drawable.btn_main_circle)
                btn_audio_story_start.setTextColor(resources.getColor(R.color.white))
                btn_audio_story_start.text = "开始倾诉"
                btn_audio_story_start_hint.text = "花费 ${it.coinNum} 硬币"
                // With enough coins, start goes through requiresOutpours, so the permission check
                // always comes before goAudioStory.
                btn_audio_story_start.clickWithTrigger {
                    requiresOutpours()
                }
            }
        })
        viewModel.mShopListBean.observe(this, Observer {
            // isGive is kept so that the later WeChat success dialog knows whether to show the
            // gift notice.
            DialogManager.showPay(this, it).setOnPay { goodsId, isGive ->
                mIsGiveHintVisible = isGive
                viewModel.addOrder(this, goodsId)
            }
        })
        viewModel.mFirstPayBean.observe(this, Observer {
            // These values are saved into AppConstant globals, where toWechatPayResult later reads
            // FIRST_PAY_TYPE and mUserCountBean. The pay button text changes only for a first
            // payment with giveType 1.
            AppConstant.IS_FIRST_PAY = it.firstPay
            AppConstant.mUserCountBean = it
            if (AppConstant.IS_FIRST_PAY) {
                AppConstant.FIRST_PAY_TYPE = it.giveType
                AppConstant.FIRST_PAY_TIP = it.payNotice
                AppConstant.FIRST_PAY_LIMIT_NUM = it.giveLimit
                if (it.firstPay == true && it.giveType == 1) {
                    btn_audio_story_pay.text = resources.getString(R.string.pay_first_btn_hint)
                }
            }
        })
    }

    private fun goAudioStory() {
        // Starting needs the agreement box ticked. The ticked state is then saved for the next
        // visit.
        if (!cb_audio_readed.isChecked) {
            ToastUtil.showShort("倾诉前需阅读并同意《倾诉者协议》")
            return
        }
        SPUtils.getInstance().put("KEY_AUDIO_READED", cb_audio_readed.isChecked)
        // Refreshes mBean first, so the logged event "6" and the lightUpBorid request both carry
        // the current choices. After this call, isJoin and isIdentity are always set.
        setTalkSetting()
        RxBus.getInstance().post(
            EventUplog(
                "6", mapOf(
                    "bonfireId" to roomId,
                    "estimatePourOutTime" to "${mTime}",
                    "changeOfVoice" to mChangeOfVoice,
                    "isJoin" to mBean.isJoin!!,
                    "isIdentity" to mBean.isIdentity!!
                )
            )
        )
        // This method can be reached from both the @AfterPermissionGranted re-call and
        // onPermissionsGranted. The flag lets only one of them send lightUpBorid.
        if (!mIsPost) {
            mIsPost = true
            viewModel.lightUpBorid(mBean)
                .observe(
                    this,
                    Observer<BornfireInfoBean?> {
                        // Non-null room info opens the waiting screen with the creator's alias
                        // name and portrait. A null result only shows the insufficient-balance
                        // hint, and mIsPost stays true.
                        if (it != null) {
                            ARouter.getInstance().build("/app/room/waiting")
                                .withString("NAME", it.creatorAliasName.toString())
                                .withString("AVATOR", it.creatorAliasPortrait.toString())
                                .withInt("ROOM_TYPE", AppConstant.room_type_talker)
                                .withString("ROOM_ID", roomId).navigation()
                            finish()
                        } else {
                            btn_audio_story_start_hint.text = "需使用 10 硬币，当前余额不足"
                        }
                    })
            // After a start attempt, any WebSocketOnMessageBean posted on RxBus closes this
            // screen.
            RxBus.getInstance().toObservable(this, WebSocketOnMessageBean::class.java)
                .subscribe(object : Consumer<WebSocketOnMessageBean> {
                    override fun accept(mWebSocketOnMessageBean: WebSocketOnMessageBean?) {
                        finish()
                    }

                })
        }
    }

    @SuppressLint("CheckResult")
    private fun toWechatPayResult() {
        // Results are moved to the main thread because the handler shows dialogs. A code of 0 is
        // success; any other code shows nothing.
        RxBus.getInstance().toObservable(this, WechatPayResultEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<WechatPayResultEvent> {
            override fun accept(it: WechatPayResultEvent?) {
                if (it!!.code == 0) {
                    //支付成功
                    if (AppConstant.FIRST_PAY_TYPE == 1) {
                        // First-pay type 1 adds successNotice to the hint only when the bought
                        // item was chosen with the gift flag; otherwise the hint is "".
                        DialogManager.showHintDialog(this@RoomAudioStoryActivity)
                            .setTitle("硬币购买成功")
                            .setHint(if (mIsGiveHintVisible) AppConstant.mUserCountBean?.successNotice else "")
                            .setIsDoubleButton(false)
                            .setOnlyBtnText("好的")
                    } else {
                        DialogManager.showHintDialog(this@RoomAudioStoryActivity)
                            .setTitle("硬币购买成功")
                            .setIsDoubleButton(false)
                            .setOnlyBtnText("好的")
                    }
                }
            }

        })
    }

    // A partial grant (the microphone without storage) does not start the story.
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Request code 3 is the one used by requiresOutpours.
        when (requestCode) {
            3 -> {
                if (EasyPermissions.hasPermissions(this, *mPermsAudio)) goAudioStory()
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A dialog is shown only when at least one denied permission can no longer be asked for. A
        // normal denial just leaves the screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogManager.showVoicePermissions(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which then calls the callbacks above and
        // re-invokes requiresOutpours after a full grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Calls DialogManager.dimiss() before the base class tears down, so it runs while the
        // activity still exists.
        DialogManager.dimiss()
        super.onDestroy()
    }
}
