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
    // withContext finishes the IO fetch before handleException is called, so handleException
    // receives the block's result rather than the block itself.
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
