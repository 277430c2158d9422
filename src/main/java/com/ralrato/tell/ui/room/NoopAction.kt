/*
 * Parameterless action that does nothing, usable wherever a callback is required.
 */
package com.ralrato.tell.ui.room

internal object NoopAction : () -> Unit {
    override fun invoke() {
    }
}
