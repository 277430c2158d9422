/*
 * On cancel, requests bonfire user info again for activity.mClickId.
 */
package com.ralrato.tell.ui.room

class TalkerFeeHintCancel(private val action: TalkerFeeHintAction) : () -> Unit {
    override fun invoke() {
        action.activity.viewModel.getBonfireUserInfo(action.activity.bornfireId, action.activity.mClickId)
    }
}
