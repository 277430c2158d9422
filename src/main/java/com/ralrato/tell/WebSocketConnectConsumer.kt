/*
 * Reconnects the WebSocket when an open-socket event arrives, but only if a token is held and the
 * manager reports the socket as closed or errored.
 */
package com.ralrato.tell

import com.ralrato.tell.event.EventOpenWebSocket
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.network.websocket.WebSocketStatus
import io.reactivex.functions.Consumer

internal object WebSocketConnectConsumer : Consumer<EventOpenWebSocket> {
    override fun accept(event: EventOpenWebSocket) {
        //重连socket
        if (AppConstant.APP_TOKEN.isNotEmpty()) {
            val status = WebSocketManager.getInstance()?.status
            // A null manager gives a null status, so no reconnect happens.
            if (status == WebSocketStatus.CLOSE || status == WebSocketStatus.ERROR) {
                WebSocketManager.getInstance()?.connect(AppConstant.webSocketUrl(AppConstant.APP_TOKEN))
            }
        }

    }

}
