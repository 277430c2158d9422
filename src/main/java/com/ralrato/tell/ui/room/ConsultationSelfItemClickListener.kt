/*
 * Opens the detail view of the tapped consultation in SELF_SEND mode, taking the hidden-room flag
 * from the observer's activity; position must be a valid index into the list given at
 * construction.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.model.ConsultationListBean

internal class ConsultationSelfItemClickListener(private val dialog: ConsultationDialog,
                                        private val observer: ConsultationSelfObserver,
                                        private val list: List<ConsultationListBean>) : (Int) -> Unit {
    override fun invoke(position: Int) {
        dialog.openDetail(list[position], ConsultationDialog.ConsultationType.SELF_SEND, observer.activity.isHideRoom)
    }
}
