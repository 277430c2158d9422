package com.ralrato.tell.event

/**
 * 发给WebView的业务数据
 */
data class EventWebDialog(val tag: String, val data: WebDialogBody)
