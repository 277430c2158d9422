/*
 * Binds chat messages into left-side text rows. It picks the avatar style by whether the sender is
 * anonymous and shows an extra button only for one system message type. Clicks on the row, avatar
 * and button are registered, so the owning screen's child-click listener decides what happens.
 */
package com.ralrato.tell.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.widget.HeaderImageView

class MessageAdapter : BaseQuickAdapter<WebSocketMsgBean, BaseViewHolder>(R.layout.item_msg_text_left) {

    override fun convert(helper: BaseViewHolder, item: WebSocketMsgBean) {
        val hiv_icon = helper.getView<HeaderImageView>(R.id.item_hiv_msg_icon)
        // An isIdentity of N draws the avatar in its hidden style. Any other value, including
        // null, draws the normal avatar and passes the round launcher icon as a third argument.
        if (item.isIdentity == "N") {
            //匿名
            hiv_icon.setHeader(HeaderImageView.HeaderImageViewType.HIDEING, item.aliasPortrait)
        } else {
            hiv_icon.setHeader(HeaderImageView.HeaderImageViewType.NORMAL, item.aliasPortrait, R.mipmap.ic_launcher_round)
        }

        helper.addOnClickListener(R.id.item_msg_parent)
            .addOnClickListener(R.id.item_hiv_msg_icon)

        when (item.msgType) {
            "SYS_TEXT_ADD_WOOD_BTN" -> {
                val item_msg_content_btn = helper.getView<View>(R.id.item_msg_content_btn)
                item_msg_content_btn.visibility = View.VISIBLE
                val item_msg_content_line = helper.getView<View>(R.id.item_msg_content_line)
                item_msg_content_line.visibility = View.VISIBLE

                helper.setText(R.id.item_msg_content, item.msgBody)
            }
            else -> {
                // Rows are recycled, so the button and line must be hidden here. Otherwise a row
                // reused from a button message would keep them.
                val item_msg_content_btn = helper.getView<View>(R.id.item_msg_content_btn)
                item_msg_content_btn.visibility = View.GONE
                val item_msg_content_line = helper.getView<View>(R.id.item_msg_content_line)
                item_msg_content_line.visibility = View.GONE

                helper.setText(R.id.item_msg_content, item.msgBody)
            }
        }

        helper.addOnClickListener(R.id.item_msg_content_btn)

    }

}
