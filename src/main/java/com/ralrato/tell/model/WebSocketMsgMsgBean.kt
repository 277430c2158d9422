/*
 * Mutable record of a title, content and button label, all required.
 */
package com.ralrato.tell.model

data class WebSocketMsgMsgBean(
        var btnName: String,
        var content: String,
        var title: String
)
