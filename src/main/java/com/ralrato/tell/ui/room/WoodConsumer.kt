/*
 * RxJava consumer that, for each add-wood bean, queues an AddWoodRunnable on the bonfire layout
 * view.
 */
package com.ralrato.tell.ui.room

import android.widget.LinearLayout
import com.ralrato.tell.R
import com.ralrato.tell.model.WebSocketAddWoodsBean
import io.reactivex.functions.Consumer

internal class WoodConsumer(private val activity: RoomActivity) : Consumer<WebSocketAddWoodsBean> {
    @Throws(Exception::class)
    override fun accept(bean: WebSocketAddWoodsBean) {
        // View.post runs the popup on the main thread, whichever thread emits the bean.
        activity.findViewById<LinearLayout>(R.id.ll_room_bonfire).post(AddWoodRunnable(activity, bean))
    }
}
