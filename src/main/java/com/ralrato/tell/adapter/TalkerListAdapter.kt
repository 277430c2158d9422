/*
 * Binds queue entries into rows with a header image, a name, a countdown and, in the own-queue
 * dialog, a delete button. convert computes each row's remaining time as estimatePourOutTime minus
 * burningTime and registers the time TextView in listTimeView, tagged with its adapter position.
 * Each notifyTime call raises elapsedTicks by one and writes the first entry's reduced countdown
 * straight into the attached view tagged 0, without a rebind. convert does not subtract
 * elapsedTicks, so a rebound first row shows the unreduced time until the next notifyTime.
 */
package com.ralrato.tell.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.dialog.TalkerListDialog
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.widget.HeaderImageView

import java.util.LinkedList

/**
 * 等待中队列
 * 我的队列
 */
class TalkerListAdapter(private val mType: TalkerListDialog.TalkerQueueDialogType) : BaseQuickAdapter<BorfireUserQueueBean, BaseViewHolder>(R.layout.item_talker_queue) {
    private var selectPosition = 0
    /**
     * Holds every time TextView ever bound, without duplicates, each tagged with the row it was
     * last bound to; notifyTime writes to the one that shows row 0.
     */
    private val listTimeView: LinkedList<TextView> = LinkedList()
    var elapsedTicks = 0
    override fun convert(helper: BaseViewHolder, item: BorfireUserQueueBean) {
        val tvTalkerTime = helper.getView<TextView>(R.id.item_talker_queue_time)
        val tvTalkerName = helper.getView<TextView>(R.id.item_talker_queue_name)
        val ivHead = helper.getView<HeaderImageView>(R.id.item_talker_queue_avotor)
        if (item.isIdentity == "Y") {
            ivHead.setHeader(HeaderImageView.HeaderImageViewType.NORMAL, item.aliasPortrait)
            helper.setText(R.id.item_talker_queue_name, item.aliasName)
        } else {
            // Later setHeader calls win: a hidden entry ends as HIDEING_SELF when it is the
            // current user or the dialog is OWN_TALKER_QUEUE, and as HIDEING otherwise.
            ivHead.setHeader(HeaderImageView.HeaderImageViewType.HIDEING, item.aliasPortrait)
            if (item.userId == AppConstant.USER_ID) {
                ivHead.setHeader(HeaderImageView.HeaderImageViewType.HIDEING_SELF, item.aliasPortrait)
            }
            if (mType == TalkerListDialog.TalkerQueueDialogType.OWN_TALKER_QUEUE) {
                ivHead.setHeader(HeaderImageView.HeaderImageViewType.HIDEING_SELF, item.aliasPortrait)
            }
            Logger.i("倾诉者-------》" + item.burningStart)
            helper.setText(R.id.item_talker_queue_name, "倾诉者 #" + item.index)
        }
        // Example: estimatePourOutTime 125 and burningTime 0 give minute 2 and second 5, shown as
        // "2:05"; seconds under 10 get a leading zero.
        var timeSecond = item.estimatePourOutTime - item.burningTime
        var second = timeSecond % 60
        var minute = timeSecond / 60
        var secondString: String = if (second < 10) "0$second" else second.toString()
        var timeText: String = minute.toString() + ":" + secondString

        if (helper.adapterPosition == 0) {
            tvTalkerTime.setBackgroundResource(R.drawable.shape_circle_yellow)
        } else {
            tvTalkerTime.setBackgroundResource(R.drawable.shape_graybb_round_5)
        }

        if (AppConstant.USER_ID == item.userId) {
            tvTalkerName.setTextColor(mContext.resources.getColor(R.color.mainColor))
        } else {
            tvTalkerName.setTextColor(mContext.resources.getColor(R.color.black_202021))
        }
        helper.setText(R.id.item_talker_queue_time, timeText)
        val timeView = helper.getView<TextView>(R.id.item_talker_queue_time)
        // notifyTime finds the first row's time view by this tag.
        timeView.tag = helper.adapterPosition
        if (!listTimeView.contains(timeView)) {
            listTimeView.add(timeView)
        }
        helper.setVisible(R.id.item_talker_queue_delete, mType == TalkerListDialog.TalkerQueueDialogType.OWN_TALKER_QUEUE)
        helper.setVisible(R.id.item_talker_queue_tag, helper.adapterPosition == 0)
        // Delete taps are delivered to the OnItemChildClickListener set on this adapter.
        helper.addOnClickListener(R.id.item_talker_queue_delete)
    }

    fun setSelect(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }


    fun notifyTime() {
        if (listTimeView.size > 0 && data.isNotEmpty()) {
            // The tick is counted before the view lookup, so it still counts when no attached view
            // is tagged 0 and the method returns early.
            elapsedTicks++
            var timeSecond = data.get(0).estimatePourOutTime - data.get(0).burningTime - elapsedTicks
            // Example: estimate 300, burningTime 100 and the fifth tick give 195 seconds, shown as
            // "3:15"; below zero, Math.abs keeps the seconds digits unsigned, so -65 shows
            // "-1:05".
            var second = Math.abs(timeSecond % 60)
            var minute = timeSecond / 60
            var secondString: String = if (second < 10) "0$second" else second.toString()
            var timeText: String = minute.toString() + ":" + secondString
            // A recycled view keeps the tag of the row it shows now; one out of the list is detached.
            var timeView = listTimeView.firstOrNull { it.tag == 0 && it.isAttachedToWindow } ?: return
            timeView.text = timeText
        }
    }

}
