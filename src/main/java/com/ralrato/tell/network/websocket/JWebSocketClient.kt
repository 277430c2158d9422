/*
 * WebSocket client on the RFC 6455 draft that tracks its connection state in mStatus and works
 * with the WebSocketManager singleton. On open it sets SUCCESS, cancels any pending reconnect and,
 * when RoomActivity is running, posts a heartbeat request on RxBus. On close it sets CLOSE and
 * asks the manager to reconnect, but only when this instance is still the manager's current
 * client, so a replaced connection stays down. An error only sets ERROR.
 */
package com.ralrato.tell.network.websocket

import android.content.Context
import android.os.Handler
import android.util.Log
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.model.WebSocketSendHeartBeatBean
import com.ralrato.tell.ui.room.RoomActivity
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ext.isActivityRunning
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

/**
 *描述: WebSocket连接基类
 */
open class JWebSocketClient(serverUri: URI?, context: Context) :
    WebSocketClient(serverUri, Draft_6455()) {


    private var mSubThreadHandler: Handler? = null

    //上下文
    var context: Context = context

    //websocket连接状态
    protected var mStatus: WebSocketStatus = WebSocketStatus.CLOSE

    val status: WebSocketStatus
        get() = mStatus

    /**
     * Public setter for the state, which the open, close and error callbacks also overwrite.
     */
    fun setWebSocketStatus(status: WebSocketStatus) {
        this.mStatus = status
    }


    override fun onOpen(handshakedata: ServerHandshake) {
        mStatus = WebSocketStatus.SUCCESS

        Log.e("JWebSocketClient", "onOpen()")
        WebSocketManager.getInstance()?.cancelReconnect()


        //房间页存在时通知发送心跳
        if (isActivityRunning(context, RoomActivity::class.java)) {
            RxBus.getInstance().post(WebSocketSendHeartBeatBean("",""))
        }

    }

    override fun onMessage(message: String) {
        Log.e("JWebSocketClient", "onMessage()")
    }


    override fun onClose(code: Int, reason: String, remote: Boolean) {

        mStatus = WebSocketStatus.CLOSE

        Log.e("JWebSocketClient", "onClose()")
        // 当前连接断开时重连（被替换的旧连接不重连）
        if (WebSocketManager.getInstance()?.getWebSocketClient() === this) {
            WebSocketManager.getInstance()?.reconnect()
        }
    }

    /**
     * This only records the state; a reconnect is requested only from onClose.
     */
    override fun onError(ex: Exception) {
        mStatus = WebSocketStatus.ERROR
        Log.e("JWebSocketClient", "onError()")

    }


}
