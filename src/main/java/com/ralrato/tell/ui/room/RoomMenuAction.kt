/*
 * Opens the room menu dialog and wires its score and share callbacks to handlers that hold this
 * action.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.manager.DialogManager

class RoomMenuAction(val activity: RoomActivity) : () -> Unit {
    override fun invoke() {
        val dialog = DialogManager.showRoomMenu(activity)
        dialog.setShowScore(activity.mIsEnableScore)
            .setShowComplaint(AppConstant.USER_ID != activity.mOwnUserId)
        dialog.setOnScore(RoomScore(this))
        dialog.setOnShare(ShareAction(this))
    }
}
