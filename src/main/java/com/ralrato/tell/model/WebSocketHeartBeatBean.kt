/*
 * Wraps a single mutable event string as a heartbeat payload object.
 */
package com.ralrato.tell.model

data class WebSocketHeartBeatBean(var event: String)
