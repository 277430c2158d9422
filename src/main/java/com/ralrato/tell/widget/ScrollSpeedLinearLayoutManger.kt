/*
 * A linear layout manager whose smooth scrolls run through its own LinearSmoothScroller, which
 * takes its speed from the millisecondsPerInch field.
 */
package com.ralrato.tell.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager whose smooth scroll speed can be slowed with setSpeedSlow().
 */
class ScrollSpeedLinearLayoutManger(context: Context) : LinearLayoutManager(context) {
    // Milliseconds to scroll one inch; 25 is LinearSmoothScroller's own speed.
    private var millisecondsPerInch = 25f

    fun setSpeedSlow() {
        // Four times the default 25, so each inch takes four times as long to scroll.
        millisecondsPerInch = 100f
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Milliseconds per pixel: at 420 dpi the default gives about 0.06 ms and the slow
            // value about 0.24 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                millisecondsPerInch / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
