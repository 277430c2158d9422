/*
 * Turns each non-null talker queue update into the talker list dialog, logging an open event whose
 * code depends on whether the user owns the room. Confirm and clear-all are handled by separate
 * action classes. Removing a single user closes the list and asks for confirmation in a two-button
 * hint dialog. Only when that is confirmed is the user kicked from the queue through the view
 * model.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.TalkerListBean
import com.ralrato.tell.utils.RxBus

class TalkerListObserver(val activity: RoomActivity) : Observer<TalkerListBean> {
    override fun onChanged(bean: TalkerListBean?) {
        bean ?: return

        if (activity.userType == AppConstant.room_type_own) {
            RxBus.getInstance().post(EventUplog("51-0", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            // Only the owner path sets the dialog type; other users keep whatever
            // mUserListDialogType already holds.
            activity.mUserListDialogType = TalkerListDialog.TalkerQueueDialogType.OWN_TALKER_QUEUE
        } else {
            RxBus.getInstance().post(EventUplog("24", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
        }
        val dialog = DialogManager.showTalkerList(activity, activity.mUserListDialogType)
                .setData(bean)
        dialog.setOnEnter(RoomTalkerSelectAction(dialog, this, bean))
        dialog.setOnCleanAll(RoomTalkerClearAction(dialog, this, bean))
        dialog.setOnClean { userId ->
            dialog.dismiss()
            RxBus.getInstance().post(EventUplog("53", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            val hintDialog = DialogManager.showHintDialog(activity)
                    .setTitle("移出队列")
                    .setIsDoubleButton(true)
                    .setDoubleBtnText(true, "取消", "移出")
            hintDialog.setOnEnter {
                RxBus.getInstance().post(EventUplog("54", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                activity.viewModel.outPourOut(activity.bornfireId!!, userId, "KICK_POUR_OUT", "Y", isTalkList = true)
            }
            hintDialog.setOnCacel(NoopAction)
        }
    }
}
