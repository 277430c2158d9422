/*
 * Sets RoomHintActivity.hintType from the intent extra "DATA_ROOM_HINT_TYPE". When the extra is
 * absent, the field keeps its current value, which is 1 by default.
 */
package com.ralrato.tell.ui.room

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RoomHintActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast is unchecked, so any other target throws.
        val substitute = target as RoomHintActivity
        substitute.hintType = substitute.intent.getIntExtra(
            "DATA_ROOM_HINT_TYPE",
            substitute.hintType
        )
    }
}
