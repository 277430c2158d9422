package com.ralrato.tell.event

import com.ralrato.tell.model.RoomInfoBean

/**
 * 发给WebView的业务数据
 */
data class EventUserBean(val tag: String, val data: RoomInfoBean.UsersBean)
