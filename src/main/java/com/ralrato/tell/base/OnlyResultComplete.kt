package com.ralrato.tell.base

/**
 * Calls complete synchronously on the caller's thread.
 */
internal fun onlyResultComplete(complete: () -> Unit) {
    complete()
}
