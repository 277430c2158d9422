/*
 * On cancel, requests bonfire user info again for activity.mClickId.
 */
package com.ralrato.tell.ui.room

class VoiceFeeHintCancel(private val action: VoiceFeeHintAction) : () -> Unit {
    override fun invoke() {
        action.activity.viewModel.getBonfireUserInfo(action.activity.bornfireId, action.activity.mClickId)
    }
}
