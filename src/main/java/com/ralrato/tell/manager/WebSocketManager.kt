/*
 * Keeps one JWebSocketClient in a process-wide singleton and passes each non-empty incoming text
 * to a new WebSocketHelper. init must run first, because connect and reconnectNow dereference
 * mContext with !!, and reconnect only schedules work if mHandler exists. reconnect posts
 * mReconnectTask with a growing delay, and the task calls connect with a URL built from APP_TOKEN;
 * cancelReconnect resets the counter and removes any pending task. send only passes messages on
 * while the client status is SUCCESS.
 */
package com.ralrato.tell.manager

import android.content.Context
import android.os.Handler
import com.ralrato.tell.AppConstant
import com.ralrato.tell.helper.WebSocketHelper
import com.ralrato.tell.network.websocket.JWebSocketClient
import com.ralrato.tell.network.websocket.WebSocketStatus
import com.ralrato.tell.utils.Logger
import java.io.IOException
import java.net.URI

class WebSocketManager private constructor() {
    private var mHandler: Handler? = null
    private var mReconnectCount = 0   // 重连次数
    private var mWebSocketClient: JWebSocketClient? = null
    private var mContext: Context? = null

    fun init(context: Context){
        mHandler = Handler()
        mContext = context
    }

    /**
     * Reports CLOSE when no client has been created yet.
     */
    val status: WebSocketStatus
        get() {
            mWebSocketClient?:let {
                return WebSocketStatus.CLOSE
            }
            return mWebSocketClient!!.status
        }

    fun getWebSocketClient(): JWebSocketClient? {
        return mWebSocketClient
    }

    /**
     * Any failure from URI.create or from creating the client is logged and swallowed. In that
     * case mWebSocketClient keeps the previous, already closed client.
     */
    fun connect(websocketUrl: String) {
        // 地址中带有token，日志中只输出不含参数的部分
        Logger.i("websocketUrl=${websocketUrl.substringBefore("?")}")
        val uri: URI?
        try {
            // A new connection replaces the old one, so messages do not arrive twice.
            mWebSocketClient?.close()
            uri = URI.create(websocketUrl)
            mWebSocketClient = object : JWebSocketClient(uri, mContext!!) {
                override fun onMessage(message: String) {
                    Logger.e("JWebSClientService收到消息=$message \n")
                    if(message.isNotEmpty()){
                        WebSocketHelper(message,mContext!!)
                    }
                }
            }
            mWebSocketClient?.connect()
        }catch (e: Exception){
            Logger.e("websocket连接异常=${e.message}")
            e.printStackTrace()
        }
    }


    fun close() {
        mWebSocketClient?:let {
            return
        }
        mWebSocketClient?.close()
    }

    fun reconnectNow(){

        // A missing or closed client is replaced with a new one; any other state is handed to the
        // client's own reconnect. Unlike connect, this path does not catch a bad URL.
        if(mWebSocketClient==null || status == WebSocketStatus.CLOSE){
            val uri: URI = URI.create(AppConstant.webSocketUrl(AppConstant.APP_TOKEN))
            mWebSocketClient = object : JWebSocketClient(uri, mContext!!) {
                override fun onMessage(message: String) {
                    Logger.i("JWebSClientService收到消息=$message \n")
                    if(message.isNotEmpty()){
                        WebSocketHelper(message,mContext!!)
                    }
                }
            }
            mWebSocketClient?.connect()
        }else{
            mWebSocketClient?.reconnect()
        }

    }

    /**
     * Messages sent while the client is absent, closed or not yet in SUCCESS are dropped, not
     * queued.
     */
    fun send(msg: String) {
        if (mWebSocketClient == null) {
            return
        }
        if(mWebSocketClient!!.isClosed){
            return
        }
        if (status == WebSocketStatus.SUCCESS) {
            Logger.e("JWebSClientService发送消息=$msg---"+mWebSocketClient!!.javaClass.toString())
            mWebSocketClient?.send(msg)
        }
    }

    fun reconnect() {

        if(!AppConstant.IS_LOGIN){
            return
        }

        try {
            if(mWebSocketClient==null){
                return
            }
            // Skips the call if the client is open or a retry is already pending, so only one
            // reconnect task is scheduled at a time.
            if (mWebSocketClient!!.isOpen ||  status == WebSocketStatus.CONNECTING) {
                return
            }

            // Marks CONNECTING before the delay so that repeated calls during the wait return
            // early at the check above.
            mWebSocketClient!!.setWebSocketStatus(WebSocketStatus.CONNECTING)
            mReconnectCount++
            var interval = MIN_INTERVAL
            // Calls 1 to 3 wait 3s; call 4 waits 6s, call 5 waits 9s, and call 21 waits 57s. From
            // call 22 on, (22-2)*3s reaches the 60s cap.
            if (mReconnectCount > 3) {
                // 重连尝试三次后，重连间隔逐渐增加，最大为1分钟
                interval = (mReconnectCount - 2) * MIN_INTERVAL
                if (interval > MAX_INTERVAL) {
                    interval = MAX_INTERVAL
                }
            }
            Logger.i(" 第" + mReconnectCount + "次重连,重连间隔" + interval + " --- ")
            mHandler?.postDelayed(mReconnectTask, interval)
        }catch (e:java.lang.Exception){
            Logger.e("----------"+e.message)
        }
    }

    fun cancelReconnect() {
        // The attempt counter only returns to zero here, so the backoff keeps growing until this
        // is called.
        mReconnectCount = 0
        mHandler?.removeCallbacks(mReconnectTask)
    }

    /***
     * 重连任务
     */
    private val mReconnectTask = Runnable {
        try {
            // With an empty token nothing connects, and the client stays in the CONNECTING state
            // set by reconnect.
            if(AppConstant.APP_TOKEN.isNotEmpty()){
                connect(AppConstant.webSocketUrl(AppConstant.APP_TOKEN))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {

        private val TAG = WebSocketManager::class.java.canonicalName
        private val MAX_INTERVAL = 60 * 1000L // 最大重连间隔
        private val MIN_INTERVAL = 3 * 1000L // 最小重连间隔

        private val CONNECT_TIMEOUT = 10 * 1000   // 连接超时时长
        private val FRAME_QUEUE_SIZE = 5   // 重发队列大小
        private var mInstance: WebSocketManager? = null

        /**
         * Creates the instance lazily on the first call and returns the same one afterwards.
         */
        @JvmStatic
        fun getInstance(): WebSocketManager? {
                if (mInstance == null) {
                    synchronized(WebSocketManager::class.java) {
                        if (mInstance == null) {
                            mInstance = WebSocketManager()
                        }
                    }
                }
                return mInstance
            }
    }
}
