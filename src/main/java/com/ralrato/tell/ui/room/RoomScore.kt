/*
 * Forwards a menu star rating to the view model; a null bornfireId throws.
 */
package com.ralrato.tell.ui.room

class RoomScore(private val menu: RoomMenuAction) : (Float) -> Unit {
    override fun invoke(stars: Float) {
        menu.activity.viewModel.score(menu.activity.bornfireId!!, stars)
    }
}
