/*
 * Ignores its argument and only logs a fixed success text through Logger.e.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.utils.Logger

internal val sendMsgCallback: (Any?) -> Unit = { _ -> Logger.e("发送成功")} //发送留言回调
