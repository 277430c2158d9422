package com.ralrato.tell.model

/**
 * 转化为bean
 */
data class WebSocketBaseModel(
    var body: String,//内容体
    var event: String,//消息事件
    var pubType: String,//消息类型/消息代码
    var receiveAccount: String,//接收者帐号
    var sendAccount: String//发送者帐号
)
