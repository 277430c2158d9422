/*
 * Asks for a reason before a KICK_POUR_OUT request is sent for the bean's user. Once the request
 * is sent, authSetting is called with the same bean.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.RoomUserSettingBean

//填写请离原因
class KickPourOutCauseAction constructor(private var activity: RoomActivity, private var bean: RoomUserSettingBean) : () -> Unit {
    override fun invoke() {
        val dialog = DialogManager.showInputCause(activity)
        dialog?.setOnTouchCancel(false)
        dialog?.setOnEnter { content ->
            activity.viewModel.outPourOut(
                activity.bornfireId!!,
                bean.userId,
                "KICK_POUR_OUT",
                "N",
                content
            )
            activity.viewModel.authSetting(bean)
        }
        // Only the cancel path calls dismiss. It then reloads the user info for activity.mClickId.
        dialog?.setOnCancel {
            dialog.dismiss()
            activity.viewModel.getBonfireUserInfo(
                activity.bornfireId,
                activity.mClickId
            )
        }
    }
}
