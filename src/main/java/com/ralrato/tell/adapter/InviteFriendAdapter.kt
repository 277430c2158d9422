/*
 * Lists invitable users with a single selected row. setSelect stores the position and redraws
 * every row so that only that row's icon is selected, and userId and name read the entry at that
 * position.
 */
package com.ralrato.tell.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.model.AuditListBean
import com.ralrato.tell.widget.HeaderImageView

class InviteFriendAdapter : BaseQuickAdapter<AuditListBean, BaseViewHolder>(R.layout.item_invite_friend) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: AuditListBean) {
        val selectBtn = helper.getView<View>(R.id.item_user_list_icon)
        val ic_icon = helper.getView<HeaderImageView>(R.id.item_hiv_hint_icon)
        selectBtn.isSelected = selectPosition == helper.adapterPosition
        ic_icon.setHeader(item.aliasPortrait)
        helper.setText(R.id.item_talker_queue_name, item.aliasName)
    }

    fun setSelect(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    /**
     * Row 0 is selected until setSelect is called. Reading either property on an empty list
     * throws.
     */
    val userId: String
        get() = data[selectPosition].userId

    val name: String
        get() = data[selectPosition].aliasName
}
