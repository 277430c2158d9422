package com.ralrato.tell.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.ralrato.tell.network.websocket.JWebSocketClient

import java.net.URI

/**
 * The uri field is never read; client stays null until something assigns it.
 */
class JWebSocketClientService : Service() {
    private var uri: URI? = null

    var client: JWebSocketClient? = null

    private val mBinder = JWebSocketClientBinder()
    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    // 用于Activity和service通讯
    inner class JWebSocketClientBinder : Binder() {
        val service: JWebSocketClientService
            get() = this@JWebSocketClientService
    }


}
