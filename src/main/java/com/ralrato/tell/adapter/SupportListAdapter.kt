/*
 * Shows string labels as rows and sets the selected state on the parent view of the row at the
 * stored position.
 */
package com.ralrato.tell.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R

class SupportListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_support_woods) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.dialog_tv_wood, item)
        helper.getView<View>(R.id.rl_surpport_parent).isSelected = selectPosition == helper.adapterPosition
    }

    fun setSelect(position: Int) {
        // Rebinding all rows lets the old row clear its selected state and the new row set it.
        selectPosition = position
        notifyDataSetChanged()
    }
}
