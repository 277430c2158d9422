package com.ralrato.tell.base

/**
 * Has no body, so calling it has no effect.
 */
internal fun onlyResultEmptyComplete() {
}
