/*
 * Runnable that, when run, shows the add-wood popup for one bean, anchored to the room's bonfire
 * layout view.
 */
package com.ralrato.tell.ui.room

import android.widget.LinearLayout
import com.ralrato.tell.R
import com.ralrato.tell.model.WebSocketAddWoodsBean

internal class AddWoodRunnable(private val activity: RoomActivity, private val bean: WebSocketAddWoodsBean) : Runnable {
    override fun run() {
        activity.showAddWoodPop(activity.findViewById<LinearLayout>(R.id.ll_room_bonfire), bean)
    }
}
