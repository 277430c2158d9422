/*
 * Binds liked-room entries to user rows, showing each avatar, alias and last time shortened to
 * month and day.
 */
package com.ralrato.tell.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.model.LikeRoomListBean
import com.ralrato.tell.utils.DateUtil
import com.ralrato.tell.widget.HeaderImageView
import java.text.SimpleDateFormat

class LikeListAdapter : BaseQuickAdapter<LikeRoomListBean, BaseViewHolder>(R.layout.item_user_list) {


    override fun convert(helper: BaseViewHolder, item: LikeRoomListBean) {

        helper.setText(R.id.item_user_list_hint, getTime(item.lastTime))

        val ic_icon = helper.getView<HeaderImageView>(R.id.item_hiv_hint_icon)
        ic_icon.setHeader(HeaderImageView.HeaderImageViewType.NORMAL, item.aliasPortrait)

        helper.setText(R.id.item_talker_queue_name, item.aliasName)
    }

    /**
     * Parses a timestamp in the yyyy-MM-dd'T'HH:mm:ss pattern and keeps only MM-dd, so the year
     * and time of day are dropped. Any parse failure returns the fixed fallback text instead of
     * throwing.
     */
    fun getTime(time: String): String {
        return try {
            val tmpTime = DateUtil.date2Date(time, "yyyy-MM-dd'T'HH:mm:ss")
            val df = SimpleDateFormat("MM-dd")
            df.format(tmpTime)
        } catch (e: Exception) {
            "00-00 00:00"
        }
    }


}
