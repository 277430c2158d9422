/*
 * Action run as a plain function that prompts a visitor to start talking. It does this only when
 * mOutUserId is empty and the user is a visitor. It posts a log event and opens the join-talker
 * dialog. On confirm it passes the dialog's voice-change, estimated-time and identity values to
 * the activity's joinTalkerQueue.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxBus

internal class JoinTalkerPromptAction(val activity: RoomActivity) : () -> Unit {
    override fun invoke() {
        //当前无人倾诉时弹出加入倾诉弹窗
        if (activity.mOutUserId.isEmpty() && activity.userType == AppConstant.room_type_visitor) {
            RxBus.getInstance().post(EventUplog("14", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
            var dialog = DialogManager.showJionTalker(activity);
            // showJionTalker can return null; in that case no callback is attached and nothing
            // further happens.
            if(dialog != null){
                dialog.setViewModel(activity.viewModel)?.setOnEnter { changeOfVoice, estimatePourOutTime, isIdentity ->
                    activity.joinTalkerQueue(changeOfVoice, estimatePourOutTime, isIdentity)
                }
            }
        }
    }
}
