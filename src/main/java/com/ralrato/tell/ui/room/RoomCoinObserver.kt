/*
 * Handles a coin request's result map: code 0 sets the activity's userType to the voice room type,
 * code 2003 logs event 99 and opens a two-button dialog whose confirm logs event 100 and loads the
 * shop list, and other codes do nothing.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxBus

class RoomCoinObserver<T>(private val activity: RoomActivity?) : Observer<Map<String, *>?> {
    override fun onChanged(resultBean: Map<String, *>?) {
        // Both the map and the activity are dereferenced with !!, so either being null throws
        // here; a branch runs only when the stored code equals the Int 0 or 2003.
        if (resultBean!!["code"] == 0) {
            activity!!.userType = AppConstant.room_type_voice
        } else if (resultBean["code"] == 2003) {
            RxBus.getInstance().post(EventUplog("99", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
            val dialog = DialogManager.showHintDialog(activity!!)
                    .setIsDoubleButton(true)
                    .setDoubleBtnText(false, "取消", "充值")
                    .setTitle("硬币不足")
            dialog.setOnCacel { dialog.dismiss() }
            dialog.setOnEnter {
                RxBus.getInstance().post(EventUplog("100", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
                activity.viewModel.getShopList()
            }
        }
    }
}
