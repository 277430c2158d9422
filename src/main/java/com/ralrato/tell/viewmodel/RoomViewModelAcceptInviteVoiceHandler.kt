package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.AuditListBean

internal object RoomViewModelAcceptInviteVoiceHandler : (List<AuditListBean>?) -> Unit {

    /**
     * Accepts null as well as empty lists, since the result is discarded either way.
     */
    override fun invoke(list: List<AuditListBean>?) {
        // The result list is ignored
    }

}
