package com.ralrato.tell.base

import com.ralrato.tell.network.http.helper.ResponseThrowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.launchGoNotToast(
    model: BaseViewModel,
    block: suspend CoroutineScope.() -> Any?,
    error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    complete: suspend CoroutineScope.() -> Unit
) {
    // As in launchGo, the IO context only hands the block over; handleException runs it.
    model.handleException(
        withContext(Dispatchers.IO) {
            goNotToastFetch(block)
        },
        {
            error(it)
        },
        {
            goNotToastComplete(complete)
        }
    )
}

/** Wraps the block so that handleException can run it; the block's result is dropped. */
private fun goNotToastFetch(block: suspend CoroutineScope.() -> Any?): suspend CoroutineScope.() -> Unit = {
    block()
}
