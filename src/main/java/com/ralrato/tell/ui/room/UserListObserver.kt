/*
 * Pushes each received user list into the user list dialog held by a shared reference.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.dialog.UserListDialog
import com.ralrato.tell.model.BornAllInfoBean
import kotlin.jvm.internal.Ref

internal class UserListObserver(private val userListDialog: Ref.ObjectRef<UserListDialog?>) : Observer<List<BornAllInfoBean>> {
    override fun onChanged(list: List<BornAllInfoBean>) {
        // The reference is read on every change, so a dialog assigned later is used; while it is
        // null the list is dropped.
        userListDialog.element?.setHintData(list)
    }
}
