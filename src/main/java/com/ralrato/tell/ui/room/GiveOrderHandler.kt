package com.ralrato.tell.ui.room

/**
 * 下单回调
 *
 */
internal class GiveOrderHandler(private val callback: ShopListPayObserver) :
    Function2<Long, Boolean, Unit> {
    /**
     * isHead is stored before the order is placed, so mIsGiveHintVisible is already set when
     * addOrder runs.
     */
    override fun invoke(userId: Long, isHead: Boolean) {
        callback.activity.mIsGiveHintVisible = isHead
        callback.activity.viewModel.addOrder(callback.activity, userId)
    }
}
