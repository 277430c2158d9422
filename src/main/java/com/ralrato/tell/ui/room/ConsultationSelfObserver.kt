/*
 * Each time a consultation list arrives, this opens the consultation dialog in self-send mode with
 * the activity's isHideRoom flag. It wires item-click and send listeners, and each one receives
 * the dialog, this observer and the same list.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ConsultationListBean

class ConsultationSelfObserver(val activity: RoomActivity) : Observer<List<ConsultationListBean>> {
    override fun onChanged(it: List<ConsultationListBean>?) {
        DialogManager.showConsultation(activity).setData(it!!, ConsultationDialog.ConsultationType.SELF_SEND, activity.isHideRoom).apply {
            setOnItemClickListener(ConsultationSelfItemClickListener(this, this@ConsultationSelfObserver, it))
            setOnSend(ConsultationSelfSendListener(this, this@ConsultationSelfObserver, it))
        }
    }
}
