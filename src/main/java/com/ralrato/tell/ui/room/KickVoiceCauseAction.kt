/*
 * Used as a no-argument callback. It prompts for a reason and then calls outVoice with KICK_VOICE
 * for the bean's user, followed by authSetting on the same bean.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.RoomUserSettingBean

//填写请离原因
class KickVoiceCauseAction constructor(private var activity: RoomActivity, private var bean: RoomUserSettingBean) : () -> Unit {
    override fun invoke() {
        val dialog = DialogManager.showInputCause(activity)
        dialog?.setOnTouchCancel(false)
        dialog?.setOnEnter { content ->
            activity.viewModel.outVoice(
                activity.bornfireId!!,
                bean.userId,
                "KICK_VOICE",
                "N",
                reason = content
            )
            activity.viewModel.authSetting(bean)
        }
        //取消时再次弹出原因输入框
        dialog?.setOnCancel {
            // This dialog shadows the outer one and repeats the same enter handler, so a first
            // cancel gives exactly one more chance to enter a reason.
            val dialog = DialogManager.showInputCause(activity)
            dialog?.setOnTouchCancel(false)
            dialog?.setOnEnter { content ->
                activity.viewModel.outVoice(
                    activity.bornfireId!!,
                    bean.userId,
                    "KICK_VOICE",
                    "N",
                    reason = content
                )
                activity.viewModel.authSetting(bean)
            }
            // A second cancel gives up and reloads the clicked user's info. Neither cancel path in
            // this class calls dismiss.
            dialog?.setOnCancel {
                activity.viewModel.getBonfireUserInfo(
                    activity.bornfireId,
                    activity.mClickId
                )
            }
        }
    }
}
