/*
 * Logs event 70, then sends a KICK_VOICE request for userId with flag N.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus

class VoiceFeeHintEnter(private val action: VoiceFeeHintAction) : (String) -> Unit {
    override fun invoke(reason: String) {
        // The event is posted first, so it is logged even if the next call throws.
        RxBus.getInstance().post(EventUplog("70", mapOf("bonfireId" to AppConstant.BORNFIRE_ID) ))
        // Reason is passed by name; bornfireId must be non-null.
        action.activity.viewModel.outVoice(action.activity.bornfireId!!, action.userId, "KICK_VOICE", "N", reason = reason) }
}
