package com.ralrato.tell.event

//加载图片完毕
class EventChoseImage
