package com.ralrato.tell.network.websocket

/**
 *描述: WebSocket连接状态
 */
enum class WebSocketStatus {
    /**
     * Declared here, but JWebSocketClient never sets it itself; only setWebSocketStatus can.
     */
    CONNECTING,
    ERROR, //连接错误
    SUCCESS, //连接成功
    CLOSE, // 连接关闭
}
