package com.ralrato.tell.model

/**
 * 空灵模式房间id
 */
data class BornfireIdBean(var bonfireId: String)
