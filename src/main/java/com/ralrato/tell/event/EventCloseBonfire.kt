package com.ralrato.tell.event

//关闭-座位上的-篝火
class EventCloseBonfire
