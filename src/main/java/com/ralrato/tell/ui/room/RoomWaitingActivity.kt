/*
 * Runs the waiting screen shown while a voice room call is pending, in one of two roles picked by
 * mUserType: the talker calling a host, or the host answering a light-up request. initView sets up
 * the role's views, starts a looping ring and a 40-second timeout on SafeHandler, and subscribes
 * to RxBus WebSocket events, while initData observes RoomViewModel results. These results, the
 * WebSocket events and the timeout then decide whether the screen finishes, shows a dialog whose
 * button finishes it, or routes to /app/room. The host enters only after EasyPermissions grants
 * all of mPermsAudio. onDestroy dismisses dialogs, drops all pending handler work and clears the
 * sticky result event.
 */
package com.ralrato.tell.ui.room

import android.Manifest
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.adapter.WaitingHintAdapter
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.LightUpMainBean
import com.ralrato.tell.model.WebSocketCancelCallBean
import com.ralrato.tell.model.WebSocketCodeBean
import com.ralrato.tell.utils.BarUtil
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.viewmodel.RoomViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_room_waiting.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/room/waiting")
class RoomWaitingActivity : BaseVMActivity<RoomViewModel, ViewDataBinding>(),
    EasyPermissions.PermissionCallbacks {
    companion object {
        const val requestCode = 1
    }

    /**
     * Created in initView, so the safe calls skip any post made before that. It carries the
     * timeout and the tip rotation, and onDestroy removes both.
     */
    private var mHandle: SafeHandler? = null

    override fun layoutId(): Int {
        return R.layout.activity_room_waiting
    }

    /**
     * Filled from the NAME extra by the ARouter injector. Like the other lateinit fields here,
     * reading it before it is set throws UninitializedPropertyAccessException.
     */
    @Autowired(name = "NAME")
    lateinit var mRoomName: String

    @Autowired(name = "AVATOR")
    lateinit var mRoomAvator: String

    @Autowired(name = "ROOM_ID")
    lateinit var mRoomId: String

    @Autowired(name = "OTHER_USER_ID")
    lateinit var mUserId: String

    /**
     * Assigned only in openRing, and several callbacks below call release on it. openRing must
     * therefore have run before any of them fire, or the unset lateinit throws.
     */
    lateinit var mMediaPlayer: MediaPlayer //等待铃声

    /**
     * Holds the last result or timeout dialog so onDestroy can dismiss it. A later dialog replaces
     * the reference.
     */
    var hintDialog: HintDialog? = null //提示弹窗


    /**
     * JvmField lets the injector write the field directly. The value stays -1 when ROOM_TYPE is
     * absent, because the injector passes the current value as the default.
     */
    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var mUserType = -1

    /**
     * hasPermissions checks all three at once, so missing any one of them triggers a request for
     * the whole set.
     */
    val mPermsAudio: Array<String> =
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    override fun initData() {

        // The lightUpMain result is read as a map. The ring stops on any result, but only code 0
        // closes the screen; other codes leave it open with the ring silenced.
        viewModel.mLightUpMainBean.observe(this, Observer {
            mMediaPlayer.release()
            if (it["code"] == 0) {
                finish()
            }
        })

        // Code 0 closes the screen at once, and code 4003 shows a one-button dialog that closes it
        // on confirm. Any other code only stops the ring.
        viewModel.mCancelCall.observe(this, Observer {//取消呼叫
            mMediaPlayer.release()
            if (it["code"] == 0) {
                finish()
            } else if (it["code"] == 4003) {//进入点亮弹窗
                DialogManager.showHintDialog(this)
                    .setTitle("篝火已点亮")
                    .setHint("查看其它篝火")
                    .setIsDoubleButton(false)
                    .setOnlyBtnText("好的")
                    .setOnEnter(){
                        finish()
                    }
            }
        })

        // Only error code 4003 closes the screen here. Other errors leave it as it is, and the
        // ring keeps playing.
        viewModel.onError.observe(this, Observer {
            if (it.code === 4003) {
                finish()
            }
        })
    }

    /**
     * Once a permission is permanently denied, the system no longer shows its prompt, so a
     * settings dialog is shown instead. A plain denial does nothing, and the host can tap enter
     * again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //点了我不在询问走这里
            DialogManager.showVoicePermissions(this)
        }
    }

    // The room is entered from requiresPermission, which EasyPermissions calls again once all are granted.
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Forwarding the result is what lets EasyPermissions call onPermissionsGranted,
     * onPermissionsDenied and the AfterPermissionGranted method. Without it, none of those run.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        /**
         * 权限处理 把结果回调程序
         * **/
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * EasyPermissions calls this again after all requestCode permissions are granted. Entering the
     * room needs the microphone and both storage permissions together.
     */
    @AfterPermissionGranted(Companion.requestCode)//这里是对音频权限的操作
    fun requiresPermission() {
        // Example: with the microphone granted but storage denied, this requests all three
        // permissions. When the user grants the rest, EasyPermissions calls this method again, the
        // check passes and goRoom runs.
        if (EasyPermissions.hasPermissions(this, *mPermsAudio)) {
            goRoom()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "使用语音服务需获取麦克风与存储权限",
                Companion.requestCode,
                *mPermsAudio
            );
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        mHandle = SafeHandler(this)
        // In the talker branch, a 40 000 ms timeout starts, the voice tips are shown and the enter
        // button cancels the call. In the host branch below, the cancel button is shown and the
        // enter button enters the room.
        if (mUserType === AppConstant.room_type_talker) {//等待超时40s
            mHandle?.postDelayed(waitTimeoutRunnable, 40 * 1000)
            toolbar_title.text = "正在呼叫主持人"
            btn_room_waiting_enter.text = "取消倾诉"
            tv_room_waiting_own_hint.visibility = View.VISIBLE
            tv_room_waiting_own.visibility = View.GONE
            setToolbar()
            setInfo()
            btn_room_waiting_cancel.visibility = View.GONE
            tv_room_waiting_own.visibility = View.GONE
            ll_room_waiting_voice.visibility = View.VISIBLE

            //取消倾诉
            btn_room_waiting_enter.clickWithTrigger {
                // Event 10 is logged on the tap, before the dialog; event 11 is logged only if the
                // cancel is confirmed.
                RxBus.getInstance().post(
                    EventUplog(
                        "10", mapOf(
                            Pair("bonfireId", mRoomId)
                        )
                    )
                )
                DialogManager.showHintDialog(this)
                    .setTitle("是否取消倾诉")
                    .setIsDoubleButton(true)
                    .setDoubleBtnText(true, "再等等", "取消倾诉")
                    .apply {
                        // Choosing to wait has no action, so the call, the ring and the timeout
                        // continue.
                        setOnCacel(){
                        }
                        setOnEnter(){
                            RxBus.getInstance().post(
                                EventUplog(
                                    "11", mapOf(
                                        Pair("bonfireId", mRoomId)
                                    )
                                )
                            )
                            // Nothing here closes the screen or stops the ring; that is left to
                            // later results or events.
                            viewModel.lightUpRemove(mRoomId)
                        }
                    }
            }
            val bannerAdapter = WaitingHintAdapter()
            // Tips scroll vertically. rotateTips moves through them by index, so the adapter must
            // be set before rotateTips first runs 3 seconds later.
            bl_room_waiting_hint.setAdapter(bannerAdapter)
            bl_room_waiting_hint.setOrientation(LinearLayoutManager.VERTICAL)
            bl_room_waiting_hint.setNestedScrollingEnabled(true)
            bannerAdapter.setNewData(
                listOf(
                    "有温度的对话可缓解负面情绪，或帮助你重拾勇气。",
                    "心理压力过大时，请寻求专业心理咨询机构的帮助。",
                    "语音倾诉过程中请注意保护隐私，谨慎披露个人信息。",
                    "尽可能清晰地讲述烦恼，可以获得更好的倾诉体验。",
                    "有需要时，可临时关闭麦克风。",
                    "可通过查看或引用过去发布的咨询来更好地梳理事件逻辑。",
                )
            )
            // The first rotation comes after 3000 ms. The runnable then reposts itself every 3000
            // ms until onDestroy removes it.
            mHandle?.postDelayed(rotateTips, 3000)
        } else {
            setToolbar()
            toolbar_title.text = "篝火点亮申请"
            btn_room_waiting_enter.text = "进入篝火"
            tv_room_waiting_own_hint.visibility = View.GONE
            tv_room_waiting_own.visibility = View.VISIBLE
            setInfo()
            tv_room_waiting_own.visibility = View.VISIBLE
            //主持人
            ll_room_waiting_voice.visibility = View.GONE
            btn_room_waiting_cancel.visibility = View.VISIBLE
            btn_room_waiting_cancel.clickWithTrigger {
                DialogManager.showHintDialog(this)
                    .setIsDoubleButton(true)
                    .setTitle("是否同时取消登记篝火")
                    .setDoubleBtnText(true, "保持登记", "取消登记")
                    .apply {
                        // The confirm button cancels the registration, sending "Y" as the first
                        // flag, while the cancel button keeps it and sends "N".
                        setOnEnter(){
                            // Both choices clear the connecting flag and refresh the list before
                            // sending the request, so the list is refreshed whatever the request
                            // returns.
                            AppConstant.setConnecting(false)
                            ApplicationUtils.refreshFlutterList()
                            viewModel.lightUpMain(LightUpMainBean(mRoomId, "Y", "N", mUserId))
                        }
                        setOnCacel(){
                            AppConstant.setConnecting(false)
                            ApplicationUtils.refreshFlutterList()
                            viewModel.lightUpMain(LightUpMainBean(mRoomId, "N", "N", mUserId))
                        }
                    }
            }
            // Entering goes through the permission check first, so goRoom runs only once all three
            // permissions are held.
            btn_room_waiting_enter.clickWithTrigger {
//                    获取音频权限
                requiresPermission()
            }
            // The host's timeout shows no dialog, because waitTimeoutRunnable simply finishes for
            // any type other than the talker.
            mHandle?.postDelayed(waitTimeoutRunnable, 40 * 1000)
        }
        // Both roles play the ring and subscribe to WebSocket events.
        openRing()
        receiveWebSocket()
    }

    /**
     * Sets up two subscriptions: a cancel event, and a sticky code event that settles the call.
     * Both deliver on the main thread because they touch views and call finish.
     */
    @SuppressLint("CheckResult")
    private fun receiveWebSocket() {
        /**
         * 当房间已取消的时候，走这里
         * */
        RxBus.getInstance().toObservable(
            this,
            WebSocketCancelCallBean::class.java
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mMediaPlayer.release()
                // Compares against the literal 1, not AppConstant.room_type_talker. Type 1 closes
                // the screen at once, while any other type gets a non-cancelable dialog that
                // closes it on confirm.
                if (mUserType !== 1) {
                    DialogManager.showHintDialog(this)
                        .setTitle("主持人未响应")
                        .setIsDoubleButton(false)
                        .setOnlyBtnText("好的")
                        .apply {
                            setOnTouchCancel(false)
                            setOnEnter(){
                                finish()
                            }
                        }
                } else {
                    finish()
                }
            }

        // Subscribes through the sticky variant; onDestroy removes the stored WebSocketCodeBean
        // with removeStickyEvent.
        RxBus.getInstance().toObservableSticky(
            this,
            WebSocketCodeBean::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mMediaPlayer.release()
            // The code is a string. "0" logs event 13, opens the room with the same extras goRoom
            // uses, then finishes; any other code logs event 12 and shows the no-response dialog.
            if (it.code == "0") {
                RxBus.getInstance().post(
                    EventUplog(
                        "13", mapOf(
                            Pair("bonfireId", mRoomId)
                        )
                    )
                )
                ARouter.getInstance().build("/app/room")
                    .withInt("CLICK_X", 0)
                    .withInt("CLICK_Y", 0)
                    .withInt("ROOM_TYPE", mUserType)
                    .withString("ROOM_ID", mRoomId)
                    .withBoolean("SHOW_ANIM", true)
                    .navigation()
                finish()
            } else {
                RxBus.getInstance().post(
                    EventUplog(
                        "12", mapOf(
                            Pair("bonfireId", mRoomId)
                        )
                    )
                )
                hintDialog = DialogManager.showHintDialog(this)
                hintDialog?.setOnTouchCancel(false)
                hintDialog?.setIsDoubleButton(false)?.setTitle("主持人未响应")?.setHint("请尝试其它篝火。")?.setOnlyBtnText("好的")?.setOnEnter(){
                    finish()
                }
            }
        }
    }

    /**
     * Fills the header for both roles: the name text and an avatar that Glide loads with a circle
     * crop.
     */
    private fun setInfo() {
        tv_room_waiting_name.text = "$mRoomName"
        Glide.with(this)
            .load(mRoomAvator)
            .transform(CircleCrop())
            .into(iv_room_waiting_avator)
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogManager.dimiss()
        mMediaPlayer.release()
        hintDialog?.dismiss()
        // A null token removes every pending runnable and message, so neither the timeout nor the
        // tip rotation fires after destruction.
        mHandle?.removeCallbacksAndMessages(null)
        // Clears the stored WebSocketCodeBean for this type on destroy.
        RxBus.getInstance().removeStickyEvent(WebSocketCodeBean::class.java)
    }


    /**
     * Fires 40 s after initView and stops the ring. The talker then gets a non-cancelable dialog
     * that finishes on confirm, while any other type finishes at once.
     */
    var waitTimeoutRunnable = Runnable {
        mMediaPlayer.release()
        if (mUserType == AppConstant.room_type_talker) {
            hintDialog = DialogManager.showHintDialog(this@RoomWaitingActivity)
            hintDialog?.setOnTouchCancel(false)
            hintDialog?.setIsDoubleButton(false)?.setTitle("主持人未响应")?.setHint("请尝试其它篝火。")?.setOnlyBtnText("好的")?.setOnEnter(){
                finish()
            }
        } else {
            finish()
        }
    }

    /** Shows the next tip every 3 seconds, from the last back to the first. */
    private val rotateTips = object : Runnable {
        override fun run() {
            // Advances one page and wraps: with six tips, index 5 gives (5 + 1) % 6 = 0, back to
            // the first.
            bl_room_waiting_hint.currentItem = (bl_room_waiting_hint.currentItem + 1) % bl_room_waiting_hint.adapter!!.itemCount
            // Reposts itself, so the loop stops only when onDestroy clears the handler.
            mHandle?.postDelayed(this, 3000)
        }
    }

    /**
     * Sizes the status bar spacer, hides the menu and shows a back icon whose dialogs match
     * onBackPressed. The host's choices here also log events 46 and 45.
     */
    private fun setToolbar() {
        val params: ViewGroup.LayoutParams = view_status.layoutParams
        params.height = BarUtil.getStatusBarHeight()
        view_status.layoutParams = params
        toolbar_menu.visibility = View.GONE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.icon_back)
        toolbar.setNavigationOnClickListener { view ->
            if (mUserType === AppConstant.room_type_talker) {
                DialogManager.showHintDialog(this@RoomWaitingActivity)
                    .setTitle("是否取消倾诉")
                    .setIsDoubleButton(true)
                    .setDoubleBtnText(true, "再等等", "取消倾诉")
                    .apply {
                        setOnCacel(){}
                        setOnEnter(){
                            // Like the back key, this removes the call without logging, unlike the
                            // enter button, which logs events 10 and 11.
                            viewModel.lightUpRemove(mRoomId)
                        }
                    }
            } else {
                DialogManager.showHintDialog(this)
                    .setIsDoubleButton(true)
                    .setTitle("是否同时取消登记篝火")
                    .setDoubleBtnText(true, "保持登记", "取消登记")
                    .apply {
                        setOnEnter(){
                            RxBus.getInstance().post(
                                EventUplog(
                                    "46", mapOf(
                                        Pair("bonfireId", mRoomId)
                                    )
                                )
                            )
                            //取消点亮
                            viewModel.lightUpMain(LightUpMainBean(mRoomId, "Y", "N", mUserId))
                        }
                        setOnCacel(){
                            RxBus.getInstance().post(
                                EventUplog(
                                    "45", mapOf(
                                        Pair("bonfireId", mRoomId)
                                    )
                                )
                            )
                            //保持登记
                            viewModel.lightUpMain(LightUpMainBean(mRoomId, "N", "N", mUserId))
                        }
                    }
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly; it only opens the role's
     * confirmation dialog. Unlike the host cancel button, neither choice here resets the
     * connecting flag or refreshes the list.
     */
    override fun onBackPressed() {
        if (mUserType === AppConstant.room_type_talker) {
            DialogManager.showHintDialog(this@RoomWaitingActivity)
                .setTitle("是否取消倾诉")
                .setIsDoubleButton(true)
                .setDoubleBtnText(true, "再等等", "取消倾诉")
                .apply {
                    setOnCacel(){
                    }
                    setOnEnter(){
                        viewModel.lightUpRemove(mRoomId)
                    }
                }
        } else {
            DialogManager.showHintDialog(this)
                .setIsDoubleButton(true)
                .setTitle("是否同时取消登记篝火")
                .setDoubleBtnText(true, "保持登记", "取消登记")
                .apply {
                    setOnEnter()
                    {
                        //取消点亮
                        viewModel.lightUpMain(LightUpMainBean(mRoomId, "Y", "N", mUserId))
                    }
                    setOnCacel(){
                        //保持登记
                        viewModel.lightUpMain(LightUpMainBean(mRoomId, "N", "N", mUserId))
                    }
                }
        }
    }

    /**
     * MediaPlayer.create returns a prepared player, so start can follow at once. Looping keeps the
     * ring going until a callback releases it.
     */
    private fun openRing() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.big_dipper)
        mMediaPlayer.isLooping = true
        mMediaPlayer.start()
    }

    /**
     * Host accepts. The third LightUpMainBean flag is "Y" only here; the cancel and keep paths
     * send "N". The room opens only on code 0; a failed accept leaves the host on this screen.
     */
    private fun goRoom() {
        // Clears the connecting flag before sending the accept request. Event 43 is logged for
        // every result, success or not.
        AppConstant.setConnecting(false)
        viewModel.lightUpMain(LightUpMainBean(mRoomId, "N", "Y", mUserId))
            .observe(this, Observer {
                RxBus.getInstance().post(
                    EventUplog("43", mapOf(
                        Pair("bonfireId", mRoomId)
                    ))
                )
                if (it["code"] == 0) {
                    ARouter.getInstance().build("/app/room")
                        .withInt("CLICK_X", 0)
                        .withInt("CLICK_Y", 0)
                        .withInt("ROOM_TYPE", mUserType)
                        .withString("ROOM_ID", mRoomId)
                        .withBoolean("SHOW_ANIM", true)
                        .navigation()
                    finish()
                }
            })
    }

    /**
     * Posting runnables through this handler lets onDestroy cancel them all in one call, and the
     * Activity is held only through a WeakReference. The no-argument constructor binds it to the
     * looper of the thread running initView.
     */
    private class SafeHandler(activity: RoomWaitingActivity?) : Handler() {
        //持有Activity的弱引用，避免Handler泄漏Activity
        private var ref: WeakReference<RoomWaitingActivity?>? = null

        /**
         * Only logs whether the reference is null and the message's what value; no branch acts on
         * it. Runnables posted with postDelayed run as callbacks and do not reach this method.
         */
        override fun handleMessage(msg: Message?) {
            Logger.i("测试===》"+(ref == null)+"---msg?.what="+(msg?.what))
            when (msg?.what) {
                else -> {

                }
            }
        }

        init {
            ref = WeakReference(activity)
        }
    }
}
