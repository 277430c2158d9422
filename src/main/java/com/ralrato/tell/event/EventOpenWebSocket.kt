package com.ralrato.tell.event

//开启WebSocket
class EventOpenWebSocket
