package com.ralrato.tell.base

import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.baseViewModelHandleException4(
    block: suspend CoroutineScope.() -> Unit,
    complete: suspend CoroutineScope.() -> Unit,
    error: suspend CoroutineScope.(ResponseThrowable) -> Unit
) {
    // Every Throwable from block, cancellation included, is caught here and passed on to error.
    try {
        block()
    } catch (e: Throwable) {
        error(ExceptionHandle.handleException(e))
    } finally {
        // Runs whether block finished or failed.
        complete()
    }
}
