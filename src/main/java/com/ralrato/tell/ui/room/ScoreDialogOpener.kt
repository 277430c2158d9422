/*
 * Hides the room comment bar, opens the score dialog, and hands its rating to ScoreSubmit, which
 * closes the dialog.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.LinearLayout

import com.ralrato.tell.R
import com.ralrato.tell.manager.DialogManager

class ScoreDialogOpener(val activity: RoomActivity) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        val layout = activity.findViewById<LinearLayout>(R.id.ll_room_comment)
        // GONE also frees the bar's layout space.
        layout.visibility = View.GONE
        val dialog = DialogManager.showScoreDialog(activity)
        dialog.setOnScore(ScoreSubmit(dialog, this))
    }
}
