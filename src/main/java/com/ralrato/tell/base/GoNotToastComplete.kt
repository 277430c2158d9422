/*
 * Runs the completion callback directly in the caller's coroutine scope, propagating its
 * exceptions.
 */
package com.ralrato.tell.base

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.goNotToastComplete(complete: suspend CoroutineScope.() -> Unit) {
    complete()
}
