package com.ralrato.tell.event

import com.ralrato.tell.model.WebSocketMicStatusBean

/**
 * 房间麦位用户
 */
data class EventMicBean(val data: List<WebSocketMicStatusBean>)
