/*
 * Maps the self-leave type chosen in a UserInfoDialog to the matching leave call on RoomActivity,
 * then dismisses that dialog. Any type other than the three handled leaves the dialog open and
 * calls nothing.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.UserInfoDialog

//用户信息接口
class UserInfoSelfLeaveListener(private var dialog: UserInfoDialog, private var activity: RoomActivity) : (UserInfoDialog.UserInfoDialogType) -> Unit {
    override fun invoke(type: UserInfoDialog.UserInfoDialogType) {
        if (type == UserInfoDialog.UserInfoDialogType.VOICE_SELF) {
            activity.activeOutVoice(false)
            dialog.dismiss()
        } else if (type == UserInfoDialog.UserInfoDialogType.OWN_SELF) {
            activity.activeOutRoom()
            dialog.dismiss()
        } else if (type == UserInfoDialog.UserInfoDialogType.TOLKER_SELF) {
            activity.activeOutPourOut(true)
            dialog.dismiss()
        }
    }
}
