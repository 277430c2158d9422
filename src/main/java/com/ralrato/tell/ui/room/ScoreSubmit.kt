/*
 * Sends the score dialog's rating to the view model, then dismisses it; a null bornfireId throws
 * before dismissal.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.dialog.ScoreDialog

class ScoreSubmit(private val dialog: ScoreDialog, private val opener: ScoreDialogOpener) : (Float) -> Unit {
    override fun invoke(stars: Float) {
        opener.activity.viewModel.score(opener.activity.bornfireId!!, stars)
        dialog.dismiss()
    }
}
