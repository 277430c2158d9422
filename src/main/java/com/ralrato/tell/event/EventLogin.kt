package com.ralrato.tell.event

//登录成功
class EventLogin
