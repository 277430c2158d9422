/*
 * Callback that only dismisses the given hint dialog when invoked.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.HintDialog

internal class PassiveOutRoomDismiss(private val dialog: HintDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
