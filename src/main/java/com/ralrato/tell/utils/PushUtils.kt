/*
 * Initialises the push SDK and routes push clicks to one listener from two sources. One source is
 * EventGetui events posted on RxBus; the other is the "extra" string on the activity's intent,
 * checked on every resume. init must run before pushes can arrive, and pushObserver then ties both
 * routes to one LifecycleOwner. Both routes parse the payload as JSON into PushMsgBean and tag it
 * with a GeTuiPushType, so the listener can tell the channels apart. pushClick separately forwards
 * a click type to the Flutter side.
 */
package com.ralrato.tell.utils

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.GsonUtils
import com.idlefish.flutterboost.FlutterBoost
import com.igexin.sdk.PushManager
import com.ralrato.tell.event.EventGetui
import com.ralrato.tell.model.PushMsgBean
import com.ralrato.tell.service.GTPushService
import com.ralrato.tell.service.GeTuiIntentService
import io.reactivex.functions.Consumer

/**
 * 推送工具类
 */

object PushUtils {

    fun init(application: Application?) {
        PushManager.getInstance().initialize(application, GTPushService::class.java)
        PushManager.getInstance()
            .registerPushIntentService(application, GeTuiIntentService::class.java);
    }


    /**
     * A null owner makes this a no-op: neither the RxBus subscription nor the lifecycle observer
     * is registered. The owner is also handed to RxBus together with the event type.
     */
    fun pushObserver(owner: LifecycleOwner?, activity: Activity, listener: PushClickListener) {
        owner?.let {
            RxBus.getInstance()
                .toObservable(owner, EventGetui::class.java)
                .subscribe(object : Consumer<EventGetui> {
                    override fun accept(t: EventGetui) {
                        // The event payload must be JSON matching PushMsgBean; a parse failure
                        // is swallowed, so the subscription stays for later pushes.
                        try {
                            val pushBean =
                                GsonUtils.fromJson(t.msg, PushMsgBean::class.java)
                            listener.click(GeTuiPushType.GETUI, pushBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

            // 页面恢复时处理厂商通道的推送点击
            it.lifecycle.addObserver(PushLifecycle(activity, listener))
        }
    }

    class PushLifecycle(
        activity: Activity,
        listener: PushClickListener
    ) : LifecycleObserver {

        /**
         * Keeps a reference to the activity for as long as this observer stays registered with the
         * owner's lifecycle.
         */
        var mActivity: Activity? = activity
        var mListener: PushClickListener? = listener

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun start(lifecycle: LifecycleOwner) {
        }

        /**
         * Runs on every resume, not only the first. The same intent extra is parsed and delivered
         * again each time the page returns to the foreground, unless the activity's intent has
         * been replaced.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(lifecycle: LifecycleOwner) {
            Logger.i("PushLifecycle===onResume" + (mActivity == null))
            try {
                val string = mActivity?.intent?.getStringExtra("extra")
                // A missing extra gives a null string. Any exception from parsing it is dropped
                // silently, and no click is reported.
                val pushBean =
                    GsonUtils.fromJson(string, PushMsgBean::class.java)
                mListener?.click(GeTuiPushType.Vendor, pushBean)
            } catch (ex: Exception) {

            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun stop(lifecycle: LifecycleOwner) {
        }
    }

    /**
     * push点击回调
     */
    interface PushClickListener {
        fun click(type: GeTuiPushType, data: PushMsgBean?)
    }

    /**
     * 推送来源：个推通道或厂商通道
     */
    enum class GeTuiPushType {
        GETUI,
        Vendor
    }

    /**
     * Sends only the type string; the Flutter side receives a map with the single key "type".
     */
    fun pushClick(type: String) {
        FlutterBoost.instance().channel().sendEvent("push_click", mapOf("type" to type))
    }

}
