/*
 * Binds consultation entries to a list and sets only each row's content text from the bean. The
 * adapter keeps no state of its own.
 */
package com.ralrato.tell.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.model.ConsultationListBean

class ConsultationListAdapter : BaseQuickAdapter<ConsultationListBean, BaseViewHolder>(R.layout.item_round_white_text) {

    override fun convert(helper: BaseViewHolder, item: ConsultationListBean) {
        helper.setText(R.id.item_consultation_content, item.content)
    }

}
