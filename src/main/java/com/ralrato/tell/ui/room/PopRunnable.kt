/*
 * Runnable that hands the apply-popup dismissal to the activity's UI thread.
 */
package com.ralrato.tell.ui.room

internal class PopRunnable(private val activity: RoomActivity) : Runnable {
    override fun run() {
        activity.runOnUiThread(PopDismissRunnable(activity))
    }
}
