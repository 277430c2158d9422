/*
 * Shows the room screen's dialogs for web-dialog events, chosen by the event's tag. A voice
 * invitation opens a two-button prompt whose buttons call the view model's accept or refuse
 * methods with the event's role and the activity's bornfireId. A refused-invite event shows a
 * one-button notice naming the invitee by nickName. Any other tag is ignored.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.EventWebDialog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxBus
import io.reactivex.functions.Consumer

internal class InviteDialogConsumer(val activity: RoomActivity) : Consumer<EventWebDialog> {
    override fun accept(dialog: EventWebDialog) {

        when (dialog.tag) {
            "INVITE_USER_VOICE" -> {
                val hint = DialogManager.showHintDialog(activity)
                        .setShowIcon(R.mipmap.icon_above_voice)
                        .setTitle("小火伴邀请函")
                        .setHint("主持人正在邀请你成为小火伴。花费 0 硬币，参与有声对话。")
                        .setIsDoubleButton(true)
                        .setDoubleBtnText(false, "拒绝", "接受邀请")
                hint.setOnEnter {
                    // Before the accept call, an EventUplog carrying the bonfire and user ids is
                    // posted on RxBus.
                    RxBus.getInstance().post(EventUplog("186", mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "userId" to AppConstant.USER_ID)))
                    activity.viewModel.acceptInviteVoice(activity.bornfireId, dialog.data.params.role)
                }
                // Declining sends the same bonfire id and role to refuseInviteVoice.
                hint.setOnCacel {
                    activity.viewModel.refuseInviteVoice(activity.bornfireId, dialog.data.params.role)
                }
            }

            "REFUSE_INVITE_VOICE" -> {
                DialogManager.showHintDialog(activity)
                        .setTitle("邀请受阻提示")
                        .setHint("${dialog.data.params.nickName} 未响应邀请。请尝试邀请其它小火伴。")
                        .setOnlyBtnText("好的")
                        .setIsDoubleButton(false)
            }

        }
    }
}
