package com.ralrato.tell.event

//关闭房间列表页面
class EventCloseRoom
