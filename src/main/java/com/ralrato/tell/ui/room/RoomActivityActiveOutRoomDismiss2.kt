/*
 * Invoking it only dismisses the hint dialog passed in at construction.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.HintDialog

class RoomActivityActiveOutRoomDismiss2(private val hintDialog: HintDialog) : () -> Unit {
    override fun invoke() {
        hintDialog.dismiss()
    }

}
