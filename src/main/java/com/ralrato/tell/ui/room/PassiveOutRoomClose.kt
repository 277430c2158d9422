/*
 * Dialog callback that, when the bean's bonfireAct is "CLOSS_BONFIRE", opens the room hint screen
 * with the close type and finishes the room activity.
 */
package com.ralrato.tell.ui.room

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.AppConstant
import com.ralrato.tell.dialog.HintDialog
import com.ralrato.tell.model.WebUserRefBean

internal class PassiveOutRoomClose(private val dialog: HintDialog, private val activity: RoomActivity, private val bean: WebUserRefBean) : () -> Unit {
    override fun invoke() {
        if ("CLOSS_BONFIRE" == bean.bonfireAct) {
            ARouter.getInstance().build("/app/room/hint")
                .withInt("DATA_ROOM_HINT_TYPE", AppConstant.DATA_ROOM_HINT_CLOSE)
                .navigation()
            activity.finish()
        }
        // The dialog is dismissed in both cases, after any navigation and finish.
        dialog.dismiss()
    }
}
