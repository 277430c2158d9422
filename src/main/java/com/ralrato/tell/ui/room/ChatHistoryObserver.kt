/*
 * Handles a batch of history messages: it reverses the list in place, appends it to the room's
 * message adapter, and after 200 ms scrolls to the adapter's last item.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.utils.ListUtils
import com.ralrato.tell.utils.Logger

import java.util.Collections

class ChatHistoryObserver(private val activity: RoomActivity) : Observer<List<WebSocketMsgBean>> {
    override fun onChanged(it: List<WebSocketMsgBean>?) {
        Logger.e("-----mMsgHistory=" + it!!.size)
        if (ListUtils.isEmpty(it)) return
        Collections.reverse(it)
        activity.mMsgAdapter.addData(it)
        activity.mHandle?.postDelayed({
            var lastPosition = activity.mMsgAdapter.data.size
            // This keeps an empty adapter at position 0 instead of -1; five items give index 4.
            if(lastPosition > 0){
                lastPosition -= 1
            }
            activity.linearLayoutManager.scrollToPositionWithOffset(lastPosition,0)
        },200)
    }
}
