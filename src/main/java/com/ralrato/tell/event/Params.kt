package com.ralrato.tell.event

//发送给H5的参数
data class Params(val role: String, val nickName: String)
