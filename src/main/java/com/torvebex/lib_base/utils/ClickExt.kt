package com.torvebex.lib_base.utils

import android.os.SystemClock
import android.view.View

/**
 * Sets a click listener that ignores a click coming less than [time] ms after the last one it
 * let through.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Each call keeps its own lastClick: the first click always passes, and calling again resets
    // the throttle.
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == null || now - lastClick!! >= time) {
            lastClick = now
            block(this)
        }
    }
}
