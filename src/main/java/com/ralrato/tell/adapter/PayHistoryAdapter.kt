/*
 * Binds payment history entries into rows with a message, a time and a signed count whose color
 * separates negative counts from the rest.
 */
package com.ralrato.tell.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.model.PayHistoryItem

class PayHistoryAdapter : BaseQuickAdapter<PayHistoryItem, BaseViewHolder>(R.layout.item_pay_history) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: PayHistoryItem) {
        helper.setText(R.id.item_history_content, item.message)
        helper.setText(R.id.item_history_time, item.time)
        // Negative counts already carry their minus sign and use mainColor; zero and positive
        // counts get a "+" and the yellow color, so 3 shows "+3" and 0 shows "+0".
        if (item.count<0) {
            helper.setTextColor(R.id.item_pay_count, mContext.resources.getColor(R.color.mainColor))
            helper.setText(R.id.item_pay_count, item.count.toString())
        } else {
            helper.setTextColor(R.id.item_pay_count, mContext.resources.getColor(R.color.yellow_FF7337))
            helper.setText(R.id.item_pay_count, "+" +item.count.toString())
        }
    }

}
