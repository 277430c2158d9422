/*
 * Logs event 69 and opens the cause-input dialog in voice mode. The reason goes to
 * VoiceFeeHintEnter and cancel goes to VoiceFeeHintCancel.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxBus

class VoiceFeeHintAction(
    val activity: RoomActivity,
    val userId: String
) : () -> Unit {
    override fun invoke() {
        RxBus.getInstance().post(EventUplog("69", mapOf("bonfireId" to AppConstant.BORNFIRE_ID) ))
        // Unlike the talker variant, touch-cancel is not set here.
        val dialog = DialogManager.showInputCause(activity).setIsVoice(true)
        dialog.setOnEnter(VoiceFeeHintEnter(this))
        dialog.setOnCancel(VoiceFeeHintCancel(this))
    }
}
