/*
 * Logs event 67 and opens the cause-input dialog with setOnTouchCancel(false). An entered reason
 * goes to TalkerFeeHintEnter to kick userId, and cancel goes to TalkerFeeHintCancel.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxBus

class TalkerFeeHintAction(
    val activity: RoomActivity,
    val userId: String
) : () -> Unit {
    override fun invoke() {
        RxBus.getInstance().post(EventUplog("67", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        val dialog = DialogManager.showInputCause(activity)
        dialog.setOnTouchCancel(false)
        dialog.setOnEnter(TalkerFeeHintEnter(this))
        dialog.setOnCancel(TalkerFeeHintCancel(this))
    }
}
