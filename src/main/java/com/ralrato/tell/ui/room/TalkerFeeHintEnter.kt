/*
 * Sends a KICK_POUR_OUT request for userId with flag N and the entered reason.
 */
package com.ralrato.tell.ui.room

class TalkerFeeHintEnter(private val action: TalkerFeeHintAction) : (String) -> Unit {
    override fun invoke(reason: String) {
        action.activity.viewModel.outPourOut(action.activity.bornfireId!!, action.userId, "KICK_POUR_OUT", "N", reason) }
}
