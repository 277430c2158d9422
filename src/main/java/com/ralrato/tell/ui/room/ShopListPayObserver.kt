/*
 * For each shop list received, shows the pay dialog and sets a GiveOrderHandler, built with this
 * observer, as its pay callback.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ShopListBean

internal class ShopListPayObserver(val activity: RoomActivity) : Observer<ShopListBean> {
    override fun onChanged(bean: ShopListBean) {
        DialogManager.showPay(activity, bean).setOnPay(GiveOrderHandler(this))
    }
}
