/*
 * Confirm action for leaving the room: it logs event 77 with the bonfire id, asks the view model
 * to leave voice, then closes the dialog.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus

class RoomActivityActiveOutRoomConfirm(private val hintDialog: HintDialog, private val roomActivity: RoomActivity) : () -> Unit {
    override fun invoke() {
        RxBus.getInstance().post(EventUplog("77", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        // bornfireId!! throws if the activity received no ROOM_ID extra.
        roomActivity.viewModel.outVoice(roomActivity.bornfireId!!, AppConstant.USER_ID, "ACTIVE", "N", true)
        hintDialog.dismiss()
    }

}
