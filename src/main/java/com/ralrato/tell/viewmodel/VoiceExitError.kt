/*
 * Flow catch handler that maps any throwable through ExceptionHandle to a code and message, then
 * debug-logs both under voiceExit without rethrowing.
 */
package com.ralrato.tell.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.ralrato.tell.network.http.helper.ExceptionHandle
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.logVoiceExitError(e: Throwable) {
    val throwable = ExceptionHandle.handleException(e)
    LogUtils.d("--------------voiceExit=" + throwable.code + ": " + throwable.errMsg)
}
