/*
 * Mutable message envelope whose six nullable properties, body included, all start as null.
 */
package com.ralrato.tell.model

class WebSocketOnMessageBean {
    var msgId: String? = null
    var sendAccount: String? = null
    var receiveAccount: String? = null
    var event: String? = null
    var pubType: String? = null
    var body: String? = null
}
