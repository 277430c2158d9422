/*
 * Wraps a no-argument Kotlin lambda as a Runnable whose run calls it.
 */
package com.ralrato.tell.ui.room

internal class FunctionRunnable(val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
