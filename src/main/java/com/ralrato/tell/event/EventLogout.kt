package com.ralrato.tell.event

//登出成功
class EventLogout
