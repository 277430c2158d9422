/*
 * Invoking it just closes the hint dialog passed to the constructor.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.HintDialog

class RoomActivityGoAddWoodDismiss(private val hintDialog: HintDialog) : () -> Unit {
    override fun invoke() {
        hintDialog.dismiss()
    }

}
