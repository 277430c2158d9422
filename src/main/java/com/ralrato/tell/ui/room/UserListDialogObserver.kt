/*
 * Puts a queue list into the dialog kept in the Ref holder, passing 1 as the second argument. The
 * dialog is created and stored only when the holder is empty, so repeated deliveries refresh the
 * same dialog.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.BorfireUserQueueBean

import kotlin.jvm.internal.Ref

class UserListDialogObserver(private val userListDialog: Ref.ObjectRef<UserListDialog?>, private val activity: RoomActivity) :
        Observer<List<BorfireUserQueueBean>> {
    override fun onChanged(it: List<BorfireUserQueueBean>?) {
        if (userListDialog.element == null) {
            userListDialog.element = DialogManager.showUserListDialog(activity)
        }
        userListDialog.element?.setData(it!!, 1)
    }
}
