package com.ralrato.tell.model

/**
 * 按钮有关的数据源
 */
data class BtnMsgBean(var text: String,var btnType: String)
