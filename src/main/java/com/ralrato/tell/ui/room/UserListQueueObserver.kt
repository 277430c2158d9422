/*
 * Shows a queue list in the dialog kept in the Ref holder, passing 0 as the second argument, after
 * first requesting supporting-wood data for activity.bornfireId. The dialog is created only when
 * the holder is empty. It then gets a tab listener that logs an event and reloads that tab's data,
 * and a dismiss listener that empties the holder.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.utils.RxBus

import kotlin.jvm.internal.Ref

class UserListQueueObserver(private val userListDialog: Ref.ObjectRef<UserListDialog?>, private val activity: RoomActivity) :
        Observer<List<BorfireUserQueueBean>> {
    override fun onChanged(it: List<BorfireUserQueueBean>?) {
        activity.viewModel.getUserListSupportWood(activity.bornfireId!!)
        if (userListDialog.element == null) {
            userListDialog.element = DialogManager.showUserListDialog(activity)
        }
        // Tab 0 reloads rewards for mOwnUserId; every other index reloads the online list.
        userListDialog.element?.setData(it!!, 0)?.setOnTabChange { i ->
            if (i == 0) {
                RxBus.getInstance().post(EventUplog("84",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                activity.viewModel.findRoomReward(activity.mOwnUserId)
            } else {
                RxBus.getInstance().post(EventUplog("85",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                activity.viewModel.onlineList(activity.bornfireId!!)
            }
        }
        userListDialog.element?.setOnDismissListener {
            userListDialog.element = null
        }
    }
}
