/*
 * View click handler with an empty body, so clicks have no effect.
 */
package com.ralrato.tell.ui.room

import android.view.View

object ViewClickIgnore : (View) -> Unit {
    override fun invoke(it: View) {
        /* no statement */
    }
}
