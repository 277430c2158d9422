/*
 * When invoked, closes the hint dialog it was given and does nothing else.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.HintDialog

class RoomActivityActiveOutRoomDismiss1(private val hintDialog: HintDialog) : () -> Unit {
    override fun invoke() {
        hintDialog.dismiss()
    }

}
