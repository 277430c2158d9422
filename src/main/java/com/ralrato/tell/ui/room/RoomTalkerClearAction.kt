/*
 * Runs when the queue-clear option is chosen: it closes the talker list dialog, logs event 55 and
 * asks for confirmation in a two-button hint dialog. Only confirming logs event 56 and asks the
 * view model to clear the whole queue for this bornfire and the current user ID.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.TalkerListBean
import com.ralrato.tell.utils.RxBus

class RoomTalkerClearAction(private val listDialog: TalkerListDialog,
                            private val owner: TalkerListObserver,
                            private val bean: TalkerListBean?) : Function0<Unit> {
    override fun invoke() {
        listDialog.dismiss()
        //清空排队用户
        RxBus.getInstance().post(EventUplog("55", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
        val dialog = DialogManager.showHintDialog(owner.activity)
                .setTitle("清空等待队列 ")
                .setIsDoubleButton(true)
                .setDoubleBtnText(true, "取消", "清空")
        dialog.setOnEnter {
            RxBus.getInstance().post(EventUplog("56", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
            owner.activity.viewModel.outPourOutAll(owner.activity.bornfireId, AppConstant.USER_ID)
        }
    }
}
