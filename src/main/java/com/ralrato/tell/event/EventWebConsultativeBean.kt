package com.ralrato.tell.event

import com.ralrato.tell.model.WebConsultativeBean

/**
 * 发给WebView的业务数据
 */
data class EventWebConsultativeBean(val tag: String, val data: WebConsultativeBean)
