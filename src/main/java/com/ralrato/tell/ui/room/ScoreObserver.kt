/*
 * Reacts to score-state updates for the room. When scoring is on, it shows the score dialog and
 * sends the chosen score through the view model, and the first time that dialog is dismissed it
 * briefly reveals the comment bar. Otherwise it hides the bar, turns scoring off and may open the
 * visitor finish dialog. The shared isFirstComment flag limits the reveal to once.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.ralrato.tell.R
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.RxTimerUtil
import kotlin.jvm.internal.Ref

/**
 * 监听服务评分
 */
internal class ScoreObserver(private val isFirstComment: Ref.BooleanRef,
                             private val activity: RoomActivity)
    : Observer<Map<String, Any>> {
    /**
     * A missing or null "score" counts as false; the map must carry "isFinish" whenever score
     * is not true.
     */
    override fun onChanged(map: Map<String, Any>) {
        if (map["score"] == true) {
            activity.mIsEnableScore = true
            val dialog = DialogManager.showScoreDialog(activity)
            dialog.setOnScore { score ->
                activity.viewModel.score(activity.bornfireId!!, score)
                dialog.dismiss()
            }
            dialog.setOnDismissListener { di ->
                if (isFirstComment.element) {
                    activity.runOnUiThread {
                        val layout: LinearLayout? = activity.findViewById(R.id.ll_room_comment)
                        layout?.visibility = View.VISIBLE
                    }
                    // On the timer's callback the bar is hidden again and RxTimerUtil.cancel is
                    // called, so the reveal is only temporary.
                    RxTimerUtil.timer(10000, object : RxTimerUtil.IRxNext {
                        override fun doNext(number: Long) {
                            val layout: LinearLayout? = activity.findViewById(R.id.ll_room_comment)
                            layout?.visibility = View.GONE
                            RxTimerUtil.cancel()
                        }
                    })
                    // Cleared so that later dismissals, including those of newly shown score
                    // dialogs, skip the reveal.
                    isFirstComment.element = false
                }
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_room_comment).visibility = View.GONE
            activity.mIsEnableScore = false
            if (map["isFinish"] as Boolean) {
                activity.visiterFinishDialog()
            }
        }
    }
}
