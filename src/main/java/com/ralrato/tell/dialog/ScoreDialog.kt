/*
 * Bottom-sheet dialog where the user picks a star rating, sees a short text label for the chosen
 * value, and confirms to pass the rating to the onScore callback. The rating listener stores the
 * latest value in score, and the confirm handler reads it, so a rating has to be picked before
 * confirming does anything.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.utils.ToastUtil
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar

class ScoreDialog(context: Context) : BaseBottomDialog(context) {
    /**
     * Called once per successful confirm with the chosen rating, just before the dialog closes;
     * while null, the rating is dropped.
     */
    var onScore: ((Float) -> Unit)? = null
    @JvmName("onScore") fun setOnScore(onScore: (Float) -> Unit) { this.onScore = onScore }
    /**
     * Stays 0 until the rating bar reports a change; the confirm handler treats 0 as not rated
     * yet.
     */
    private var score = 0f

    override fun initView(savedInstanceState: Bundle?, view: View) {
        findViewById<ScaleRatingBar>(R.id.srb_rate).setOnRatingChangeListener(object: BaseRatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
                score = rating
                // Only exact whole values 1 to 5 get a label; a fractional value such as 2.5, or
                // 0, falls to else and clears the text.
                when (rating) {
                    1f -> {
                        findViewById<TextView>(R.id.rb_rate_content).text = "糟糕"
                    }
                    2f -> {
                        findViewById<TextView>(R.id.rb_rate_content).text = "不太好"
                    }
                    3f -> {
                        findViewById<TextView>(R.id.rb_rate_content).text = "一般"
                    }
                    4f -> {
                        findViewById<TextView>(R.id.rb_rate_content).text = "满意"
                    }
                    5f -> {
                        findViewById<TextView>(R.id.rb_rate_content).text = "很满意"
                    }
                    else -> {
                        findViewById<TextView>(R.id.rb_rate_content).text = ""
                    }
                }
            }

        })
        findViewById<TextView>(R.id.dialog_btn_score_enter).clickWithTrigger {
            // Shows a toast and keeps the dialog open while nothing has been rated, so onScore
            // never receives 0.
            if (score == 0f) {
                ToastUtil.showShort("请完成评分再提交")
                return@clickWithTrigger
            }
            onScore?.invoke(score)
            dismiss()
        }
    }

    override fun layoutId(): Int {
        return R.layout.dialog_wood_score
    }
}
