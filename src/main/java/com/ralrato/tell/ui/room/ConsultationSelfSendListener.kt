package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.model.ConsultationListBean
import com.ralrato.tell.model.SeekAddBean
import com.ralrato.tell.model.SeekUpdateBean

internal class ConsultationSelfSendListener(private val dialog: ConsultationDialog,
                                   private val observer: ConsultationSelfObserver,
                                   private val list: List<ConsultationListBean>) : (String, String, ConsultationDialog.SendType) -> Unit {
    /**
     * SEND adds a new seek under the current user; any other type updates the user's own seek with
     * that content, keeping its host flag. bornfireId must be non-null.
     */
    override fun invoke(content: String, userPub: String, type: ConsultationDialog.SendType) {
        if (type == ConsultationDialog.SendType.SEND) {
            observer.activity.viewModel.seekAdd(SeekAddBean(observer.activity.bornfireId!!, content, AppConstant.USER_ID, userPub))
        } else {
            val seek = list.first { it.content == content }
            observer.activity.viewModel.seekUpdate(SeekUpdateBean(
                    observer.activity.bornfireId!!,
                    seek.bonfireMainIsPub,
                    seek._id,
                    userPub
            ))
        }
        // Dismissed after either request is posted, without waiting for the result.
        dialog.dismiss()
    }
}
