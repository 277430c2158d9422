/*
 * No-argument callback with an empty body.
 */
package com.ralrato.tell.ui.room

object TalkerFeeHintNoop : () -> Unit {
    override fun invoke() {
        /* no statement */
    }
}
