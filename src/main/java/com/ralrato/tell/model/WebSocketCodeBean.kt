package com.ralrato.tell.model

//对象业务平接收到客户发起音视频通话时，给客户推送的包含房间号的消息
data class WebSocketCodeBean(
    var agorsUid: Int,//声网代码
    var aliasName: String,
    var aliasPortrait: String,
    var bonfireId: String,
    var callUserId: String,
    var code: String,
    var isIdentity: String,
    var isPourOut: String,
    var isText: String,
    var isVoice: String,
    var msg: String,
    var role: String,
    var roomNum: Int,
    var surplusEstimatePourOutTime: Int,
    var userId: String
)
