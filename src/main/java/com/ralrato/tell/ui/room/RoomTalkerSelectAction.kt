/*
 * Handles the option picked in the talker list dialog by its type. Adding opens the join dialog
 * and, on confirm, joins the talker queue with the chosen item, time and identity; the owner's
 * option offers to stop the queue only while bean.isStop is "N"; any other type, null included,
 * calls activeOutPourOut(true, false) and closes the list.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.TalkerListBean
import com.ralrato.tell.utils.RxBus

class RoomTalkerSelectAction(private val listDialog: TalkerListDialog,
                             private val owner: TalkerListObserver,
                             private val bean: TalkerListBean?) : Function1<TalkerListDialog.TalkerQueueDialogType?, Unit> {
    override fun invoke(type: TalkerListDialog.TalkerQueueDialogType?) {
        if (type === TalkerListDialog.TalkerQueueDialogType.TALKER_QUEUE_ADD) {
            RxBus.getInstance().post(EventUplog("25", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
            //排队选中添加
            listDialog.dismiss()
            // showJionTalker may yield null; the safe calls then skip the handler and nothing
            // opens, though the list is already dismissed.
            val dialog = DialogManager.showJionTalker(owner.activity)
                    ?.setViewModel(owner.activity.viewModel)
            dialog?.setOnEnter { sayItem: String, sayTime: Int, isIdentity: String ->
                RxBus.getInstance().post(
                        EventUplog("26", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
                owner.activity.joinTalkerQueue(sayItem, sayTime, isIdentity)
            }
        } else if (type === TalkerListDialog.TalkerQueueDialogType.OWN_TALKER_QUEUE) {
            // Any other isStop value does nothing and leaves the list open; a null bean throws.
            if ("N" == bean!!.isStop) {
                RxBus.getInstance().post(EventUplog("51", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
                val dialog = DialogManager.showHintDialog(owner.activity)
                        .setTitle("停止排队")
                        .setHint("将不再允许访客加入倾诉队列，且同时取消篝火登记。")
                        .setIsDoubleButton(true)
                        .setDoubleBtnText(true, "取消", "停止排队")
                dialog.setOnCacel(NoopAction)
                dialog.setOnEnter {
                    RxBus.getInstance().post(EventUplog("52", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
                    owner.activity.viewModel.stopOutPourOut(owner.activity.bornfireId!!)
                }
                // Here the list is dismissed after the confirm dialog is shown, the reverse of the
                // add branch.
                listDialog.dismiss()
            }
        } else {
            owner.activity.activeOutPourOut(true, false)
            listDialog.dismiss()
        }
    }


}
