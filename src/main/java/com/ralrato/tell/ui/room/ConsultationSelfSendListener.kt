package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.model.ConsultationListBean
import com.ralrato.tell.model.SeekAddBean
import com.ralrato.tell.model.SeekUpdateBean

internal class ConsultationSelfSendListener(private val dialog: ConsultationDialog,
                                   private val observer: ConsultationSelfObserver,
                                   private val list: List<ConsultationListBean>) : (content: String, isPublic: String, sendType: ConsultationDialog.SendType) -> Unit {
    /**
     * SEND adds a new seek and any other type updates, both under the current user; bornfireId
     * must be non-null.
     */
    override fun invoke(content: String, userPub: String, type: ConsultationDialog.SendType) {
        if (type == ConsultationDialog.SendType.SEND) {
            observer.activity.viewModel.seekAdd(SeekAddBean(observer.activity.bornfireId!!, content, AppConstant.USER_ID, userPub))
        } else {
            observer.activity.viewModel.seekUpdate(SeekUpdateBean(
                    observer.activity.bornfireId!!,
                    content,
                    AppConstant.USER_ID,
                    userPub
            ))
        }
        // Dismissed after either request is posted, without waiting for the result.
        dialog.dismiss()
    }
}
