/*
 * Shows purchasable Record items as selectable rows and keeps one selected position, which callers
 * read back as a goods id, a position or a hint flag.
 */
package com.ralrato.tell.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.model.Record

class PayAdapter : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_pay) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: Record) {
        helper.setText(R.id.item_pay_content, item.goodsTitle)
                .setVisible(R.id.item_pay_title, selectPosition == helper.layoutPosition)
        helper.getView<View>(R.id.item_pay_parent).isSelected = selectPosition == helper.layoutPosition
        // With IS_FIRST_PAY true, rows from adapter position 2 onward show the title; otherwise
        // every row hides it. isGiveHintVisible uses the same threshold of 2 for the selected
        // position.
        if (AppConstant.IS_FIRST_PAY == true && helper.adapterPosition >= 2) {
            helper.setVisible(R.id.item_pay_title, true)
        } else {
            helper.setVisible(R.id.item_pay_title, false)
        }
    }


    fun setSelect(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    fun getGoodsID(): Long {
        // Throws if the selected position lies outside data, for example index 0 of an empty list.
        return data.get(selectPosition).goodsId
    }

    fun getSelect(): Int {
        return selectPosition
    }

    fun isGiveHintVisible(): Boolean {
        return selectPosition>=2
    }

}
