/*
 * Copies the "ROOM_ID" intent extra into RoomAudioStoryActivity.roomId when ARouter injects that
 * activity. It also stores a SerializationService looked up from ARouter in a field. If the extra
 * is absent, roomId is left holding null.
 */
package com.ralrato.tell.ui.room;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RoomAudioStoryActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RoomAudioStoryActivity substitute = (RoomAudioStoryActivity) target;
        substitute.roomId = substitute.getIntent().getStringExtra("ROOM_ID");
    }
}
