/*
 * Binds each string into a waiting-hint row's text view.
 */
package com.ralrato.tell.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R

/**
 * 等待提示框
 */
class WaitingHintAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_waiting_hint) {

    /**
     * With a null helper nothing is bound; item is passed to setText as it is.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.item_tv_waiting_hint, item)
    }
}
