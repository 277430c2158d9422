/*
 * Reacts to an error event according to its code. Codes 4003 and 1003 show a one-button dialog
 * titled with the message, and that button closes the activity. Code 2003 shows a two-button
 * dialog. Any other code only shows its message in a short toast.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.utils.ToastUtil

class ErrorObserver(private val activity: RoomActivity) : Observer<ErrorBean> {
    override fun onChanged(it: ErrorBean?) {
        if (it!!.code == 4003) {
            DialogManager.showHintDialog(activity).setTitle(it.msg).setIsDoubleButton(false).setOnlyBtnText("好的").setOnEnter {
                activity.finish()
            }
        } else if (it.code == 2003) {
            DialogManager.showHintDialog(activity).setTitle("硬币不足").setIsDoubleButton(true).setDoubleBtnText(false, "取消", "确定").apply {
                setOnCacel {
                    this@apply.dismiss()
                }
                // Confirming loads the shop list through the view model; cancelling only dismisses
                // the dialog.
                setOnEnter {
                    activity.viewModel.getShopList() //消费硬币的时候硬币不足
                }
            }
        } else if (it.code == 1003) {
            DialogManager.showHintDialog(activity).setTitle(it.msg).setIsDoubleButton(false).setOnlyBtnText("离开").setOnEnter {
                activity.finish()
            }
        } else {
            ToastUtil.showShort(it.msg)
        }
    }

}
