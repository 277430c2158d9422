package com.ralrato.tell.base

import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable
import kotlinx.coroutines.CoroutineScope

suspend fun <T> CoroutineScope.baseViewModelHandleException2(
    success: suspend CoroutineScope.(T) -> Unit,
    block: suspend CoroutineScope.() -> T,
    complete: suspend CoroutineScope.() -> Unit,
    error: suspend CoroutineScope.(ResponseThrowable) -> Unit
) {
    // Exceptions thrown by success are caught as well, so error can run after success has already
    // started.
    try {
        block().let {
            success(it)
        }
    } catch (e: Throwable) {
        // Every Throwable, including coroutine cancellation, is turned into a ResponseThrowable
        // before error sees it.
        error(ExceptionHandle.handleException(e))
    } finally {
        // Runs on success and on failure.
        complete()
    }
}
