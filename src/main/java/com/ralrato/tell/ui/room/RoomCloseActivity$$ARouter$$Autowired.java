/*
 * Copies the routing arguments from the launching intent into a RoomCloseActivity's fields.
 */
package com.ralrato.tell.ui.room;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RoomCloseActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RoomCloseActivity substitute = (RoomCloseActivity) target;
        // getStringExtra gives null for an absent key, which leaves the Kotlin lateinit field
        // uninitialized, so RoomCloseActivity closes itself when the money extra is missing.
        substitute.money = substitute.getIntent().getStringExtra("DATA_ROOM_CLOSE_MONEY");
        substitute.peaple = substitute.getIntent().getStringExtra("DATA_ROOM_CLOSE_PEOPLE");
        substitute.time = substitute.getIntent().getStringExtra("DATA_ROOM_CLOSE_TIME");
        // The field's current value, -1 by default, is the fallback when no room type was passed.
        substitute.userType = substitute.getIntent().getIntExtra("ROOM_TYPE", substitute.userType);
    }

}
