/*
 * When user-list data arrives, this first asks the view model for supporting-wood data. It then
 * fills the dialog kept in the Ref holder passed in, creating it only when the holder is empty,
 * and rewires the dialog's tab and dismiss listeners.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.UserListBean
import com.ralrato.tell.utils.RxBus

import kotlin.jvm.internal.Ref

class UserListBeanObserver(private val userListDialog: Ref.ObjectRef<UserListDialog?>, private val activity: RoomActivity) :
        Observer<UserListBean> {
    override fun onChanged(it: UserListBean?) {
        activity.viewModel.getUserListSupportWood(activity.bornfireId!!)
        if (userListDialog.element == null) {
            userListDialog.element = DialogManager.showUserListDialog(activity)
        }
        // Tab 0 logs event "84" and loads rewards for mOwnUserId; any other index logs "85" and
        // loads the online list.
        userListDialog.element?.setData(it!!)?.setOnTabChange { i ->
            if (i == 0) {
                RxBus.getInstance().post(EventUplog("84",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                activity.viewModel.findRoomReward(activity.mOwnUserId)
            } else {
                RxBus.getInstance().post(EventUplog("85",mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                activity.viewModel.onlineList(activity.bornfireId!!)
            }
        }
        // Emptying the holder on dismiss makes the next delivery create a new dialog instead of
        // reusing the closed one.
        userListDialog.element?.setOnDismissListener {
            userListDialog.element = null
        }
    }
}
