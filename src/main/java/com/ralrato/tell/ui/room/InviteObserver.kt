/*
 * For each list of audit entries, this posts an upload event tagged "185" with the current bonfire
 * id. It then shows the invite-friends dialog with a mutable copy of the list.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.AuditListBean
import com.ralrato.tell.utils.RxBus

class InviteObserver(private val activity: RoomActivity) : Observer<List<AuditListBean>> {
    override fun onChanged(it: List<AuditListBean>?) {
        RxBus.getInstance().post(EventUplog("185",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        DialogManager.showInviteFriends(activity).setData(it!!.toMutableList()).setOnEnter { userId: String, clickInviteName: String ->
            activity.mClickInviteName = clickInviteName
            activity.viewModel.inviteVoice(activity.bornfireId, activity.mClickRole, userId)
        }
    }
}
