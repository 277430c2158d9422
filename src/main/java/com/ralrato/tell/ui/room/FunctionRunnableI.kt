/*
 * Public Runnable that wraps a no-argument lambda and invokes it on run.
 */
package com.ralrato.tell.ui.room

class FunctionRunnableI( val function: () -> Unit) : Runnable {
    override fun run() {
        this.function?.invoke()
    }
}
