/*
 * Holds seven reassignable string fields and a reassignable list of attachment strings.
 */
package com.ralrato.tell.model

data class PostFormBean(
    var bonfireId: String,
    var owner: String,
    var message: String,
    var name: String,
    var screenshot: String,
    var targetUser: String,
    var wechatId: String,
    var attachments: List<String>
)
