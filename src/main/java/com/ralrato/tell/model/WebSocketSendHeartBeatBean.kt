/*
 * Holds an event name and a body string as one mutable data value.
 */
package com.ralrato.tell.model

data class WebSocketSendHeartBeatBean(
        var event:String,
        var body:String
)
