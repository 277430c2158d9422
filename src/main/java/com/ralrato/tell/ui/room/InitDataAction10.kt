package com.ralrato.tell.ui.room

/**
 * Empty callback; invoking it has no effect.
 */
internal object InitDataAction10 : () -> Unit {
    override fun invoke() {
    }
}
