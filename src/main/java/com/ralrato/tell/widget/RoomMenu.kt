package com.ralrato.tell.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The room's fold-out menu: its first child opens and closes the others, and closeMenu() folds
 * them away. It starts closed.
 */
class RoomMenu(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(0)?.setOnClickListener {
            // Opens when the second child is hidden. With no child past the first, a click always
            // closes.
            setMenuOpen(childCount > 1 && getChildAt(1).visibility != View.VISIBLE)
        }
        // Hides every child but the first as soon as inflation ends.
        setMenuOpen(false)
    }

    fun closeMenu() {
        setMenuOpen(false)
    }

    private fun setMenuOpen(open: Boolean) {
        for (i in 1 until childCount) {
            getChildAt(i).visibility = if (open) View.VISIBLE else View.GONE
        }
    }
}
