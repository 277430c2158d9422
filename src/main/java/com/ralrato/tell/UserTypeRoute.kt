/*
 * Opens the room screen through ARouter as a visitor unless the role equals end, ignoring case.
 */
package com.ralrato.tell

import com.alibaba.android.arouter.launcher.ARouter

// 身份不是 end 时进入房间
fun routeToRoomIfNotEnd(roomId: String, role: String) {
    // For example, "END" lowercases to "end" and skips navigation, while any other role navigates.
    if ("end" != role.lowercase()) {
        ARouter.getInstance()
            .build("/app/room")
            .withInt("CLICK_X", 0)
            .withInt("CLICK_Y", 0)
            .withInt("ROOM_TYPE", AppConstant.room_type_visitor)
            .withString("ROOM_ID", roomId)
            .withBoolean("SHOW_ANIM", true)
            .navigation()
    }
}
