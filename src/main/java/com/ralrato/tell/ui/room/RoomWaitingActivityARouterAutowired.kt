package com.ralrato.tell.ui.room

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RoomWaitingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Fills the fields annotated with Autowired from the launch intent. OTHER_USER_ID, which the
     * caller's side does not send, becomes "". ROOM_TYPE falls back to the field's current value, -1,
     * when the extra is absent.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RoomWaitingActivity
        substitute.mRoomName = substitute.intent.getStringExtra("NAME")

        substitute.mRoomAvator = substitute.intent.getStringExtra("AVATOR")

        substitute.mRoomId = substitute.intent.getStringExtra("ROOM_ID")

        substitute.mUserId = substitute.intent.getStringExtra("OTHER_USER_ID") ?: ""

        substitute.mUserType = substitute.intent.getIntExtra("ROOM_TYPE", substitute.mUserType)
    }
}
