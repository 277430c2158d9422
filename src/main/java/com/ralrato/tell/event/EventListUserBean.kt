package com.ralrato.tell.event

import com.ralrato.tell.model.RoomInfoBean

/**
 * 房间列表
 */
data class EventListUserBean(val data: List<RoomInfoBean.UsersBean>)
