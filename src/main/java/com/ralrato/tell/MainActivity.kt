/*
 * Hosts the main screen and wires it to the rest of the app when it is created. It subscribes to
 * RxBus events for log upload, socket messages, socket connect, login, image picking and image
 * saving, and registers the push observer. It then restores a stored token and checks it, uploads
 * device info once, and asks ShareTrace for wake-up and install parameters. A picked image comes
 * back through onActivityResult and goes to Flutter as a "chose_image" event. Saving an image runs
 * on the activity's own MainScope, which onDestroy cancels.
 */
package com.ralrato.tell

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import com.blankj.utilcode.util.SPUtils
import com.idlefish.flutterboost.FlutterBoost
import com.ralrato.tell.event.EventChoseImage
import com.ralrato.tell.event.EventLogin
import com.ralrato.tell.event.EventOpenWebSocket
import com.ralrato.tell.event.EventSaveImage
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.model.WebSocketMsgMsgBean
import com.ralrato.tell.utils.CrashHandler
import com.ralrato.tell.utils.ImageUtil
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.PushUtils
import com.ralrato.tell.utils.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * 主页面：承载Flutter页面的容器，启动时校验token、注册推送并监听Flutter发来的事件
 */
class MainActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    // 个推cid是否已上报
    var isUpCid = false
    /**
     * Read on every access, so it follows AppConstant.USER_ID rather than keeping a copy taken at
     * creation.
     */
    val mUserId: String
        get() = AppConstant.USER_ID

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        RxBus.getInstance().toObservable(this, EventUplog::class.java)
            .subscribe(MainActivityUpLogConsumer(this))
        // Socket messages are moved to the main thread before SysMsgConsumer sees them, since they
        // may arrive on another thread.
        RxBus.getInstance().toObservable(this, WebSocketMsgMsgBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SysMsgConsumer)
        RxBus.getInstance().toObservable(this, EventOpenWebSocket::class.java)
            .subscribe(WebSocketConnectConsumer)
        RxBus.getInstance().toObservable(this, EventLogin::class.java)
            .subscribe(Consumer { launchLogin(this, AppConstant.USER_ID) })
        // The picker has to be started from the main thread, so this event is observed there
        // before startActivityForResult runs.
        RxBus.getInstance().toObservable(this, EventChoseImage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // REQUEST_CHOSE_IMAGE tags this request so onActivityResult can tell the picker's
                // reply apart from any other result.
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CHOSE_IMAGE)
            })
        RxBus.getInstance().toObservable(this, EventSaveImage::class.java)
            .subscribe(Consumer { saveImage(it.url) })

        PushUtils.pushObserver(this, this, GetuiPushClickListener())

        // 恢复登录状态并校验token
        val token = SPUtils.getInstance().getString("token")
        // An empty string means no token was stored, so the check is skipped and no token is set
        // in AppConstant.
        if (token.isNotEmpty()) {
            AppConstant.setAppToken(token)
            launchCheckToken(this)
        }
        upDeviceInfo()
        // Install and wake-up traces are asked for separately, so parameters arrive through either
        // listener.
        ShareTrace.getWakeUpTrace(intent, MainActivityWakeUpListener())
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onInstall(appData: AppData) {
                upLoadShareInfoCoroutine(appData.paramsData)
            }

            override fun onError(code: Int, message: String) {
                Logger.i("ShareTrace install=$code---$message")
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls return the newest launch intent, not the one
        // that first created the activity.
        setIntent(intent)
        ShareTrace.getWakeUpTrace(intent, MainActivityWakeUpListener())
    }

    /**
     * 上报个推cid
     */
    fun upCid() {
        upCidCoroutine(this)
    }

    /**
     * 查询上次所在房间的身份，未结束则重新进入
     */
    fun getUserType() {
        // Only a stored room id triggers the lookup; an empty id means there is no earlier room to
        // return to.
        val roomId = SPUtils.getInstance().getString("room_id")
        if (roomId.isNotEmpty()) {
            launchUserType(roomId, SPUtils.getInstance().getString("native_user_id"))
        }
    }

    /**
     * 设备信息只上传一次
     */
    private fun upDeviceInfo() {
        // The "up_device" flag short-circuits the upload, so once it is true the device info file
        // is neither written nor sent.
        if (SPUtils.getInstance().getBoolean("up_device", false)) {
            return
        }
        val path = Ref.ObjectRef<String>()
        path.element = CrashHandler.saveDeviceInfo2File()
        if (path.element.isNotEmpty()) {
            upDeviceInfoCoroutine(this, path)
        }
    }

    private fun saveImage(url: String) {
        // Download and decode run on IO; only the save call switches to Main, and cancel() in
        // onDestroy stops a save still in progress.
        launch(Dispatchers.IO) {
            try {
                val path = ImageUtil.requestImage(url)
                if (path.isNotEmpty()) {
                    val bitmap = BitmapFactory.decodeFile(path)
                    withContext(Dispatchers.Main) { ImageUtil.saveBitmap(this@MainActivity, bitmap) }
                }
            } catch (e: Exception) {
                Logger.e("------保存图片=${e.message}")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The event carries the content URI as a string, not a file path. A cancelled pick, or one
        // with no data, sends nothing.
        if (requestCode == REQUEST_CHOSE_IMAGE && resultCode == RESULT_OK && data?.data != null) {
            FlutterBoost.instance().channel().sendEvent("chose_image", mapOf("path" to data.data.toString()))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    companion object {
        private const val REQUEST_CHOSE_IMAGE = 1001
    }
}
