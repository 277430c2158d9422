/*
 * Logs a share event, then opens the share dialog with one of two title, hint and image sets,
 * chosen by whether userType equals room_type_own.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.R

class ShareAction(private val menu: RoomMenuAction) : () -> Unit {
    override fun invoke() {
        // The event is posted before the branch, so both dialog variants log it.
        RxBus.getInstance().post(EventUplog("180", mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "user_id" to menu.activity.mOutUserId)))
        // Both branches put mRoomNum into the hint, and each sets its own share image.
        if (menu.activity.userType == AppConstant.room_type_own) {
            DialogManager.showShareWood(menu.activity)
                .setTitle("我在 Tell 点亮了一个篝火，等你加入温暖的对话。")
                .setHint("来 Tell 搜 ${menu.activity.mRoomNum} 号篝火参加温暖对话。")
                .setShowIcon(R.mipmap.share_bg2)
        } else {
            DialogManager.showShareWood(menu.activity)
                .setTitle("我在 Tell 的篝火听到一个故事，你要来吗？")
                .setHint("来 Tell 搜 ${menu.activity.mRoomNum} 号篝火参加温暖对话")
                .setShowIcon(R.mipmap.share_bg1)
        }
    }
}
