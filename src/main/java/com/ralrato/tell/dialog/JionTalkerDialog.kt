/*
 * Bottom sheet where the user sets identity disclosure, voice change and talk length, sees the
 * coin cost, and then enters the bonfire talk. setViewModel loads the saved settings and registers
 * two LiveData observers, and initView sends a first cost query. Every toggle or time choice
 * reuses mBean to send the full current setting through setTalkSetting, while cost updates from
 * mJoinCoinBean decide whether the start button works. Start checks permissions and the agreement
 * box, then passes voice, seconds and identity to onEnter and dismisses. The dialog is its own
 * LifecycleOwner: initView moves it to STARTED and dismiss moves it to DESTROYED.
 */
package com.ralrato.tell.dialog

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant.BORNFIRE_ID
import com.ralrato.tell.AppConstant.FIRST_PAY_TYPE
import com.ralrato.tell.AppConstant.IS_FIRST_PAY
import com.ralrato.tell.AppConstant.USER_ID
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.JoinCoinBean
import com.ralrato.tell.model.LightUpBean
import com.ralrato.tell.model.LightUpSettinBean
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ToastUtil
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.viewmodel.RoomViewModel
import net.soulwolf.widget.ratiolayout.widget.RatioLinearLayout
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 加入倾诉对话框
 * 设置身份公开、变声和倾诉时长后进入
 */
class JionTalkerDialog
    (
    context: Context
) : BaseBottomDialog(context), EasyPermissions.PermissionCallbacks, LifecycleOwner {
    // Every call on the view model uses a safe call, so nothing is requested or saved until
    // setViewModel supplies one.
    var mViewModel : RoomViewModel? = null // 房间视图模型
    private var elVoiceEffetOpen: Boolean = false // 语音开关
    private var isVoiceRecord: Boolean = false
    private lateinit var mIsIdentity: String
    private var elTimeOpen: Boolean = true // 时间开关
    private var allowVisitors: Boolean = true // 允许访客
    private var mIsOpenIdentity = true // 是否公开身份
    private var mOpenIdentity = "" // 公开身份
    // One shared object is reused for every save, and each handler rewrites all five fields before
    // sending it.
    private var mBean: LightUpBean=LightUpBean()
    // Talk length in seconds: 900 is the 15-minute option and 1800 is the 30-minute option.
    private var mTime :Int=900
    // "NO" means voice change is off; the toggle turns it on as "JUVENILE".
    private var mChangeOfVoice:String="NO"
    // Registered observers get values only while this registry is at least STARTED.
    var mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override fun layoutId(): Int = R.layout.dialog_jion_talker

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Stops the bottom-sheet behavior from hiding the dialog when it is dragged down.
        mBehavior.isHideable = false
        // Moves the lifecycle to STARTED so the observers added in initData become active and get
        // any value LiveData already holds.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // With the defaults, this first cost query sends "Y" and "900".
        mViewModel?.joinCoin(USER_ID,BORNFIRE_ID, if (allowVisitors) "Y" else "N",mTime.toString())
        setChoseTime()
        setOpenInfo()
        findViewById<View>(R.id.dialog_tran).visibility = View.GONE
        // The box shows as checked only if an earlier successful entry saved true under this key.
        findViewById<CheckBox>(R.id.dialog_cb_audio_readed).isChecked = SPUtils.getInstance().getBoolean("KEY_AUDIO_READED", false)
    }

    // lateinit: it must be set before goAudioStory runs, or reading it throws
    // UninitializedPropertyAccessException.
    lateinit var onEnter: (changeOfVoice: String ,estimatePourOutTime: Int,isIdentity: String) -> Unit
    // JvmName lets Java callers call onEnter(...) to set the callback.
    @JvmName("onEnter") fun setOnEnter(onEnter: (changeOfVoice: String ,estimatePourOutTime: Int,isIdentity: String) -> Unit) { this.onEnter = onEnter }

    // 设置视图模型并加载数据
    fun setViewModel(viewModel: RoomViewModel):JionTalkerDialog {
        // initData runs here, so the saved-setting and cost observers are registered only after a
        // view model is supplied.
        mViewModel = viewModel
        initData()
        return this

    }

    private fun initData() {
        mViewModel?.getTalkSetting()
        // Fires with the settings stored on the server and copies them into the fields and switch
        // icons.
        mViewModel?.mLightUpBean?.observe(this,object :Observer<LightUpSettinBean?>{
            override fun onChanged(bean: LightUpSettinBean?) {

                // A null emission leaves all current state unchanged.
                if (bean==null)return
                //身份
                if (bean.isIdentity=="Y"){
                    findViewById<ImageView>(R.id.iv_identity_open).setImageResource(R.mipmap.icon_switch_close)
                mOpenIdentity="Y"
                }else{
                    findViewById<ImageView>(R.id.iv_identity_open).setImageResource(R.mipmap.icon_switch_open)
                mOpenIdentity="N"

                }
                // Keeps the boolean consistent with the string taken from the server.
                mIsOpenIdentity = mOpenIdentity == "Y"
                // Re-queries the price with the server's isJoin and saved time rather than the local
                // allowVisitors and default time used in initView, so the cost reflects the saved setting.
                mViewModel?.joinCoin(USER_ID,BORNFIRE_ID, bean.isJoin.toString(),bean.estimatePourOutTime.toString())
                //语音开关
                mChangeOfVoice = bean.changeOfVoice ?: "NO"
                // A null changeOfVoice falls into the else branch for the icon, while
                // mChangeOfVoice becomes "NO".
                if (bean.changeOfVoice=="NO"){
                    findViewById<ImageView>(R.id.iv_voice_change_open).setImageResource(R.mipmap.icon_switch_close)
                }else{
                    findViewById<ImageView>(R.id.iv_voice_change_open).setImageResource(R.mipmap.icon_switch_open)
                }
                //话语时间
                mTime = bean.estimatePourOutTime
                // For example, 900 selects option 1; 600 or 1800 selects option 2, and
                // setTimeStyle then sets mTime to 1800. Either way setTimeStyle saves the setting
                // back.
                if (mTime.toString()=="900"){
                    setTimeStyle(1)
                }else{
                    setTimeStyle(2)
                }
            }
        })
        // On a first purchase of type 1, the pay button shows the first-pay label.
        if (IS_FIRST_PAY && FIRST_PAY_TYPE == 1) {
            val btn: TextView = findViewById(R.id.dialog_btn_audio_story_pay)
            btn.text = context.resources.getString(R.string.pay_first_btn_hint)
        }
        // Runs for each cost reply and rebinds the pay and start buttons to the latest numbers.
        mViewModel?.mJoinCoinBean?.observe(this, Observer<JoinCoinBean?>{ bean: JoinCoinBean? ->
            if (bean == null) return@Observer
            // The coupon line is hidden when nothing was deducted, but its text is still updated.
            if (bean.roomCoin == 0) {
                findViewById<TextView>(R.id.dialog_tv_audio_story_hint2).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.dialog_tv_audio_story_hint2).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.dialog_tv_audio_story_hint2).text = "已使用篝火券抵扣 " + bean.roomCoin + " 硬币"
            // Pay logs event "90" for this bonfire and asks the view model for the shop list.
            findViewById<TextView>(R.id.dialog_btn_audio_story_pay).clickWithTrigger {
                RxBus.getInstance().post(EventUplog("90", mapOf(Pair("bonfireId", BORNFIRE_ID))))
                mViewModel?.getShopList()
            }
            // The start button gets its click handler only when there is no shortfall; a shortfall
            // clears it.
            if (bean.lackCoin > 0) {
                findViewById<TextView>(R.id.dialog_btn_audio_story_start).setOnClickListener(null)
                // For example, lackCoin 20 shows "还需 20 硬币" and a grey "余额不足" button.
                findViewById<TextView>(R.id.dialog_btn_audio_story_start_hint).text = "还需 " + bean.lackCoin + " 硬币"
                findViewById<TextView>(R.id.dialog_btn_audio_story_start).text = "余额不足"
                findViewById<TextView>(R.id.dialog_btn_audio_story_start).setBackgroundResource(R.drawable.shape_circle_graybb)
            } else {
                findViewById<TextView>(R.id.dialog_btn_audio_story_start).setBackgroundResource(R.drawable.btn_main_circle)
                findViewById<TextView>(R.id.dialog_btn_audio_story_start).text = context.resources.getString(R.string.jion_talk_queue_enter)
                findViewById<TextView>(R.id.dialog_btn_audio_story_start_hint).text = "花费 " + bean.coinNum + " 硬币"
                // Entering goes through the permission check before goAudioStory.
                findViewById<TextView>(R.id.dialog_btn_audio_story_start).clickWithTrigger {
                    requiresOutpours()
                }
            }
        })
    }

    // Final entry step: it needs the agreement box checked, saves that choice, logs event "19",
    // hands the current voice, seconds and identity to onEnter, and closes the dialog.
    private fun goAudioStory() {
        if (!findViewById<CheckBox>(R.id.dialog_cb_audio_readed).isChecked) {
            ToastUtil.setBottomGrvity()
            ToastUtil.showShort("倾诉前需阅读并同意《倾诉者协议》")
            return
        }
        // Only reached when the box is checked, so this always stores true.
        SPUtils.getInstance().put("KEY_AUDIO_READED", findViewById<CheckBox>(R.id.dialog_cb_audio_readed).isChecked)
        RxBus.getInstance().post(EventUplog("19", mapOf(Pair("bonfireId", BORNFIRE_ID))))
        onEnter(mChangeOfVoice,mTime,mOpenIdentity)
        dismiss()
    }

    /**
     * 设置身份公开、变声开关及协议入口
     */
    private fun setOpenInfo() {
        // "N" becomes "Y"; any other value, including the initial empty string, becomes "N".
        findViewById<FrameLayout>(R.id.fl_identity_open).clickWithTrigger {
            if (mOpenIdentity=="N") {
                findViewById<ImageView>(R.id.iv_identity_open).setImageResource(R.mipmap.icon_switch_close)
                mOpenIdentity="Y"
            }else{
                findViewById<ImageView>(R.id.iv_identity_open).setImageResource(R.mipmap.icon_switch_open)
                mOpenIdentity="N"

            }
            // mIsOpenIdentity flips together with mOpenIdentity. The voice and time handlers send
            // the boolean while this handler sends the string.
            mIsOpenIdentity=!mIsOpenIdentity
            // The voice and time values are kept as they are, so only the identity changes on the
            // server.
            mBean.changeOfVoice=mChangeOfVoice
            mBean.bonfireId= BORNFIRE_ID
            mBean.estimatePourOutTime=mTime
            mBean.isJoin="Y"
            mBean.isIdentity=mOpenIdentity
            mViewModel?.setTalkSetting(mBean)
        }
        findViewById<FrameLayout>(R.id.fl_voice_change_open).clickWithTrigger {
            // Any value other than "NO" counts as on and is switched off; "NO" is switched on as
            // "JUVENILE".
            if (mChangeOfVoice!="NO") {
                findViewById<ImageView>(R.id.iv_voice_change_open).setImageResource(R.mipmap.icon_switch_close)
                mChangeOfVoice="NO"
            }else{
                findViewById<ImageView>(R.id.iv_voice_change_open).setImageResource(R.mipmap.icon_switch_open)
                mChangeOfVoice="JUVENILE"
            }
            mBean.changeOfVoice=mChangeOfVoice
            mBean.bonfireId= BORNFIRE_ID
            mBean.estimatePourOutTime=mTime
            mBean.isJoin="Y"
            // Builds the identity value from the boolean flag, which follows mOpenIdentity.
            mBean.isIdentity=ApplicationUtils.TransformY(mIsOpenIdentity)
            mViewModel?.setTalkSetting(mBean)
        }
        // Sets the checkbox again from the saved flag, with the same value as in initView.
        findViewById<CheckBox>(R.id.dialog_cb_audio_readed).isChecked = SPUtils.getInstance().getBoolean("KEY_AUDIO_READED", false)
        // Opens the speaker agreement page through the "/common/web" route, with the page address
        // passed as the "url" extra.
        findViewById<TextView>(R.id.dialog_cb_audio_protocol).clickWithTrigger {
            ARouter.getInstance().build("/common/web").withString("url", "https://cdn.app.example/html/rtc_speaker_agreement.html").navigation()
        }
    }
    // Each option only calls setTimeStyle, which also saves the change.
    private fun setChoseTime() {
        findViewById<RatioRelativeLayout>(R.id.ll_audio_story_bonfire1).clickWithTrigger {
            setTimeStyle(1)
        }
        findViewById<RatioLinearLayout>(R.id.ll_audio_story_bonfire2).clickWithTrigger {
            setTimeStyle(2)
        }
    }
    // Sets the selected state on the chosen option's views, sets mTime, and then saves. Any type
    // other than 1 or 2 changes neither selection nor mTime but still saves.
    private fun setTimeStyle(type: Int) {
        when (type) {
            1 -> {
                findViewById<RatioRelativeLayout>(R.id.ll_audio_story_bonfire1).isSelected = true
                findViewById<TextView>(R.id.tv_audio_time1).isSelected = true
                findViewById<TextView>(R.id.tv_audio_time2).isSelected = false
                findViewById<RatioLinearLayout>(R.id.ll_audio_story_bonfire2).isSelected = false
                 mTime=15*60
            }

            2 -> {
                findViewById<RatioRelativeLayout>(R.id.ll_audio_story_bonfire1).isSelected = false
                findViewById<TextView>(R.id.tv_audio_time1).isSelected = false
                findViewById<TextView>(R.id.tv_audio_time2).isSelected = true
                findViewById<RatioLinearLayout>(R.id.ll_audio_story_bonfire2).isSelected = true
                 mTime=30*60
            }
        }
        mBean.changeOfVoice=mChangeOfVoice
        mBean.bonfireId= BORNFIRE_ID
        mBean.estimatePourOutTime=mTime
        mBean.isJoin="Y"
        mBean.isIdentity=if (mIsOpenIdentity) "Y" else "N"
        mViewModel?.setTalkSetting(mBean)

    }
    private var clickTime = 0L

    // EasyPermissions calls this method again when all permissions for request code 1 are granted.
    // It sets up the voice manager before checking the permissions.
    @AfterPermissionGranted(1)
    private fun requiresPermission() {
        // 初始化声网管理器
        val instance = AgoraManager.getInstance()
        if (instance != null) {
            instance.init(context)
        }

        // 检查音频相关权限是否已授予
        if (!EasyPermissions.hasPermissions(context, *mPermsAudio)) {
            // 显示语音权限请求对话框
            DialogManager.showVoicePermissions(context)
        }
    }
    // Request code 2 is the entry path. When all permissions for it are granted, EasyPermissions
    // calls this method again, and it then reaches goAudioStory.
    @AfterPermissionGranted(2)
     fun requiresOutpours() {
        // 检查是否已获得必要权限
        if (!EasyPermissions.hasPermissions(context, *mPermsAudio)) {
            // 未授予权限则显示请求界面
            DialogManager.showVoicePermissions(context)
        } else {
            // 已授予权限则执行入场操作
            goAudioStory()
        }
    }
    // Both permissions must be granted before the entry path continues.
    val mPermsAudio: Array<String> = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    // A grant for code 2 continues straight into entry; a grant for code 1 does nothing here.
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 2) {
            goAudioStory()
        }
    }

    // A denial leaves the dialog open with no change.
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    // Does nothing, so results reach the callbacks above only if something else forwards them.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    // The lifecycle moves to DESTROYED after the sheet closes, and LiveData then removes both
    // observers bound to this owner.
    override fun dismiss() {
        super.dismiss()
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    // Returns the registry that initView and dismiss drive, so LiveData follows this dialog's own
    // lifecycle.
    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }
}
