/*
 * Binds queue entries into user rows whose hint column follows the type set through setType: type
 * 0 shows each entry's wood count with an icon, any other type labels only the first row. Hidden
 * entries get a numbered placeholder name and a hidden header.
 */
package com.ralrato.tell.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.widget.HeaderImageView

import java.util.LinkedList

class UserListAdapter : BaseQuickAdapter<BorfireUserQueueBean, BaseViewHolder>(R.layout.item_user_list) {
    private var selectPosition = 0
    private val listTimeView: LinkedList<TextView> = LinkedList()

    private lateinit var mType: TalkerListDialog.TalkerQueueDialogType
    private var type = -1
    override fun convert(helper: BaseViewHolder, item: BorfireUserQueueBean) {
        // Both branches set min ems and icon visibility, so a row rebound after setType changes
        // keeps neither the other branch's width nor its icon.
        if (type == 0) {
            helper.setText(R.id.item_user_list_hint, getWoodNum(item.woodNum))
                    ?.setVisible(R.id.item_user_list_icon, true)
            val hintText = helper.getView<TextView>(R.id.item_user_list_hint)
            hintText.setMinEms(4)
        } else {
            helper.setVisible(R.id.item_user_list_icon, false)
            val hintText = helper.getView<TextView>(R.id.item_user_list_hint)
            hintText.setMinEms(0)
            if (helper.adapterPosition == 0) {
                helper.setText(R.id.item_user_list_hint, "主持人")
            } else {
                // Cleared so a recycled row that once showed position 0 does not keep the first
                // row's label.
                helper.setText(R.id.item_user_list_hint, "")
            }
        }

        val headImg = helper.getView<HeaderImageView>(R.id.item_hiv_hint_icon)

        // Only "N" counts as hidden here, so any other value takes the normal header, while
        // TalkerListAdapter treats only "Y" as shown.
        if (item.isIdentity == "N") {
            headImg.setHeader(HeaderImageView.HeaderImageViewType.HIDEING, item.aliasPortrait)
            helper.setText(R.id.item_talker_queue_name, "倾诉者 #" + item.outPourOutIndex)
        } else {
            headImg.setHeader(HeaderImageView.HeaderImageViewType.NORMAL, item.aliasPortrait, R.mipmap.ic_launcher_round)

            helper.setText(R.id.item_talker_queue_name, item.aliasName)
        }
    }


    fun setType(type: Int): UserListAdapter {
        this.type = type
        return this
    }

    /**
     * 获取木柴数
     */
    fun getWoodNum(woodNum: String): String {
        // Maps "0" and the empty string to "0" and returns any other value unchanged, so "12"
        // stays "12".
        if ("0" == woodNum || woodNum.isEmpty()) {
            return 0.toString()
        }
        return woodNum
    }

}
