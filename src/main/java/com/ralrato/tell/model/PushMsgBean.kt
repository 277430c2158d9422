package com.ralrato.tell.model

/**
 * 推送过来的信息的格式
 */
data class PushMsgBean(
    val bonFireId: String,
    val bonFireName: String,
    val code: String
)
