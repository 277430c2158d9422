package com.ralrato.tell.base

import com.ralrato.tell.network.http.helper.ResponseThrowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Suspends the caller until block, error and complete have all run. Unlike launchGo, it starts no
 * coroutine and is cancelled with the caller's scope.
 */
suspend fun BaseViewModel.runLaunchGo(
    block: suspend CoroutineScope.() -> Unit,
    error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    complete: suspend CoroutineScope.() -> Unit
) {
    // The IO context only hands back the block itself; it is run inside handleException
    withContext(Dispatchers.IO) { block }.apply {
        // The lambda returned from the IO context is passed as this, so handleException decides
        // when and on which scope block runs.
        handleException(
            this,
            {
                // Forwards the ResponseThrowable unchanged to the caller's error callback.
                error(it)
            },
            {
                // The caller's complete callback is handed to handleException.
                complete()
            }
        )
    }
}
