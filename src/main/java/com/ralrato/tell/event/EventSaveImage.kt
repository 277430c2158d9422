package com.ralrato.tell.event

//保存相册完毕
data class EventSaveImage(val url: String)
