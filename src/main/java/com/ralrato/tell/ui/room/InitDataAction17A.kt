package com.ralrato.tell.ui.room

/**
 * Empty callback; invoking it has no effect.
 */
internal object InitDataAction17A : () -> Unit {
    override fun invoke() {
    }
}
