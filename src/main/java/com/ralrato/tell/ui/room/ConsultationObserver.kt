/*
 * Reacts to each new consultation list by opening the consultation dialog and wiring its item,
 * send and update callbacks to the room's view model. The dialog type is written into the shared
 * reference first, and both setData and the item click listener read it back from there.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.ConsultationDialog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ConsultationListBean
import com.ralrato.tell.model.SeekAddBean
import kotlin.jvm.internal.Ref

internal class ConsultationObserver(private val consultationDialogType: Ref.ObjectRef<ConsultationDialog.ConsultationType?>,
                                    private val activity: RoomActivity) : Observer<List<ConsultationListBean>> {
    override fun onChanged(list: List<ConsultationListBean>) {
        // Room owners get OWN and everyone else gets NORMAL; this must be set before the dialog is
        // built because the lines below dereference it with !!.
        consultationDialogType.element = if (activity.userType == AppConstant.room_type_own) ConsultationDialog.ConsultationType.OWN else ConsultationDialog.ConsultationType.NORMAL
        // A consultation shared to the room (SEER_THIS) names its sharer in the title.
        val dialog = DialogManager.showConsultation(activity).apply { mTitle = activity.mConsultationDialogTitle.ifEmpty { mTitle } }
                .setData(list, consultationDialogType.element!!, activity.isHideRoom)
        dialog.setOnItemClickListener { position ->
            dialog.openDetail(list[position], consultationDialogType.element!!, activity.isHideRoom)
        }
        // Only SEND posts a new seek, built from the room's bornfireId (which must be non-null)
        // and the current user; every send type closes the dialog.
        dialog.setOnSend { content, userPub, type ->
            if (type == ConsultationDialog.SendType.SEND) {
                activity.viewModel.seekAdd(SeekAddBean(activity.bornfireId!!, content, AppConstant.USER_ID, userPub))
            }
            dialog.dismiss()
        }
        dialog.setOnUpdate { bean ->
            activity.viewModel.seekUpdate(bean)
        }
    }

}
