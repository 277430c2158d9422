/*
 * Shows a grid of image slots for picking pictures, where mSeleterCount counts the filled slots
 * and decides which slots look enabled. The caller raises the count with addSelectCount when it
 * fills a slot. The delete button clears a slot through removeSelect, and clicks on a slot
 * container go to the caller's child-click listener.
 */
package com.ralrato.tell.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.utils.SizeUtil
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout

class ChoseImageAdapter : BaseQuickAdapter<MutableMap<String, Any>, BaseViewHolder>(R.layout.item_chose_image_able) {
    /**
     * Number of filled slots. Slots at positions up to and including this value are drawn enabled,
     * so the next empty slot is enabled too.
     */
    private var mSeleterCount = 0

    override fun convert(helper: BaseViewHolder, item: MutableMap<String, Any>) {
        val view = helper.getView<RatioRelativeLayout>(R.id.item_room_complain_parent)
        val imageView = helper.getView<ImageView>(R.id.item_room_complain_image)
        val delete = helper.getView<TextView>(R.id.item_room_complain_delete)

        if (item["path"].toString().isEmpty())
            imageView.visibility = View.GONE
        else imageView.visibility = View.VISIBLE

        Glide.with(this.mContext)
            .load(item["path"])
            .centerCrop()
            .apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtil.dp2px(8f))))
            .into(imageView)

        // With a count of 2, positions 0, 1 and 2 get the enabled background. Only position 1
        // shows delete, and only if its path is set, so just the last filled slot can be removed.
        if (mSeleterCount >= helper.adapterPosition) {
            view.setBackgroundResource(R.drawable.selector_chose_image_able)
            helper.setVisible(R.id.item_room_complain_delete, item["path"].toString().isNotEmpty() && mSeleterCount - 1 == helper.adapterPosition)
            helper.setTextColor(R.id.item_room_complain_add, mContext.resources.getColor(R.color.mainColor))
        } else {
            helper.setTextColor(R.id.item_room_complain_add, mContext.resources.getColor(R.color.gray_828282))
            view.setBackgroundResource(R.drawable.selector_chose_image_unable)
            helper.setVisible(R.id.item_room_complain_delete, false)
        }

        delete.clickWithTrigger {
            removeSelect(item)
        }

        helper.addOnClickListener(R.id.item_room_complain_parent)
    }

    /**
     * Empties the item's path in place and lowers the count, clamped at zero. It then redraws all
     * rows because the enabled range shifts.
     */
    fun removeSelect(item: MutableMap<String, Any>) {
        item["path"] = ""
        mSeleterCount--
        if (mSeleterCount <= 0) {
            mSeleterCount = 0
        }
        notifyDataSetChanged()
    }


    fun addSelectCount(): ChoseImageAdapter {
        mSeleterCount++
        return this
    }


    fun getSelectCount(): Int {
        return mSeleterCount
    }


}
