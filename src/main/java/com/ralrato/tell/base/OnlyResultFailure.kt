package com.ralrato.tell.base

import com.ralrato.tell.network.http.helper.ResponseThrowable
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.onlyResultFailure(
    throwable: ResponseThrowable,
    error: (ResponseThrowable) -> Unit
) {
    // Passes the throwable through unchanged; the receiver scope is not used.
    error(throwable)
}
