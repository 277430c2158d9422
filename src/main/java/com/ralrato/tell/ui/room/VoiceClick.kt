/*
 * Handles a tap on the room voice view. When mBonfireOutUserNum is nonzero or the view has a tag,
 * it can only load the tagged user's info. Otherwise room owners get nothing, and other users get
 * the join-talker dialog.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.TextView

import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.manager.DialogManager

class VoiceClick(
    val activity: RoomActivity
) : (View) -> Unit {

    override fun invoke(it: View) {
            val tv_voice = activity.findViewById<TextView>(R.id.tv_room_voice)
            // With a nonzero count but no tag, the click ends without any action.
            if (activity.mBonfireOutUserNum != 0 || tv_voice.tag != null) {
                val tv_room_voice = activity.findViewById<TextView>(R.id.tv_room_voice)
                if (tv_room_voice.tag != null) {
                    // mClickId is the same id that the fee-hint cancel handlers reload later.
                    activity.clickType = ClickType.TOLKER
                    activity.mClickId = activity.findViewById<TextView>(R.id.tv_room_voice).tag.toString()
                    activity.viewModel.getBonfireUserInfo(
                        activity.bornfireId!!,
                        activity.findViewById<TextView>(R.id.tv_room_voice).tag.toString()
                    )
                }
                return
            }
            if (activity.userType == AppConstant.room_type_own) {
                return
            }
            val dialog = DialogManager.showJionTalker(activity)
                ?.setViewModel(activity.viewModel)
            dialog?.setOnEnter(TalkerQueueJoin(this))
    }
}
