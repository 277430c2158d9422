package com.ralrato.tell.helper

import android.util.Log
import io.flutter.plugin.common.EventChannel
import io.flutter.view.FlutterView

/**
 * Flutter事件流代理，主要用于Native向flutter发送消息
 *
 * to send message to flutter from native, create this once, send multiple events as you need
 * @param flutterView 必须传入FlutterView的引入，这样才能创建flutter消息的代理
 */
class FlutterEventChannel private constructor(flutterView: FlutterView) : EventChannel.StreamHandler {
    /**
     * Non-null only between onListen and onCancel, so events can only be sent while Flutter is
     * listening.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * 这个是用于Native向Flutter发送消息的关键EventChannel
     * create event channel
     */
    init {
        // The Dart side must listen on this same channel name, or onListen is never called.
        EventChannel(flutterView, EVENT_CHANNEL_NAME).setStreamHandler(this)
    }

    /**
     * [sendEvent]
     * send an event,data can be [Map] or [String] type
     * @param data JavaBean 可以为 [Map] 或 [String] 类型
     */
    fun sendEvent(data: Any?) {
        // Events sent before onListen or after onCancel are dropped with only a log line, not
        // queued.
        if (eventSink != null) {
            eventSink!!.success(data)
        } else {
            Log.e(TAG, "-------eventSink为空")
        }
    }

    /**
     * Flutter calls this when the Dart side starts listening, so the sink is stored for later
     * sendEvent calls.
     */
    override fun onListen(o: Any?, eventSink: EventChannel.EventSink) {
        Log.e(TAG, "-------onListen======")
        this.eventSink = eventSink
    }

    override fun onCancel(o: Any?) {
        Log.e(TAG, "-------onCancel======")
        eventSink = null
    }

    companion object {
        private const val TAG = "FlutterEventChannel"
        private const val EVENT_CHANNEL_NAME = "com.ralrato.tell/event"

        /**
         * Each call registers a new handler on the same channel name, which replaces the earlier
         * one, so create it once per FlutterView.
         */
        fun create(flutterView: FlutterView): FlutterEventChannel {
            return FlutterEventChannel(flutterView)
        }
    }

}
