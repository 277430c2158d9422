package com.ralrato.tell.ui.room

/**
 * 下单回调
 *
 */
internal class GiveOrderHandler(private val observer: ShopListPayObserver) :
    Function2<Long, Boolean, Unit> {
    /**
     * isGive is stored before the order is placed, so mIsGiveHintVisible is already set when
     * addOrder runs.
     */
    override fun invoke(goodsId: Long, isGive: Boolean) {
        observer.activity.mIsGiveHintVisible = isGive
        observer.activity.viewModel.addOrder(observer.activity, goodsId)
    }
}
