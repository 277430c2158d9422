/*
 * Copies intent extras into a RoomActivity during injection: ROOM_TYPE goes to userType, which
 * keeps its current value when the extra is absent, and ROOM_ID goes to bornfireId, which becomes
 * null when missing.
 */
package com.ralrato.tell.ui.room

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by its class name
class `RoomActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java);

        // The cast throws ClassCastException if target is not a RoomActivity.
        val substitute = target as RoomActivity
        substitute.userType = substitute.getIntent().getIntExtra("ROOM_TYPE", substitute.userType)
        substitute.bornfireId = substitute.getIntent().getStringExtra("ROOM_ID")

    }
}
