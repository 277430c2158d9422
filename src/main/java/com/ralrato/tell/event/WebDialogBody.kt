/*
 * Carries the buttons, texts, icon and params of a websocket dialog message body.
 */
package com.ralrato.tell.event

data class WebDialogBody(
    val actionBtnList: List<ActionBtn>,
    val bottomTips: String,
    val content: String,
    val event: String,
    val iconUrl: String,
    val params: Params,
    val title: String
)
