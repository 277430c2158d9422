/*
 * Binds one row per BornAllInfoBean with the alias name plus a fixed label, the wood count after
 * "X ", and the portrait loaded by Glide and cropped to a circle.
 */
package com.ralrato.tell.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.R
import com.ralrato.tell.model.BornAllInfoBean

class SupportHintAdapter : BaseQuickAdapter<BornAllInfoBean, BaseViewHolder>(R.layout.layout_dialog_hint) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: BornAllInfoBean) {
        helper.setText(R.id.item_tv_hint, item.aliasName +"  本场共添柴")
        helper.setText(R.id.item_tv_hint_second, "X " +item.woodNum)
        Glide.with(mContext).load(item.aliasPortrait).transform(CircleCrop()).into(helper.getView<ImageView>(R.id.item_tv_hint_icon))
    }

    /**
     * Stores the position and calls notifyDataSetChanged, which rebinds every row.
     */
    fun setSelect(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }
}
