/*
 * Runnable that moves to the UI thread and dismisses mAddWoddPopApply, doing nothing while it is
 * null.
 */
package com.ralrato.tell.ui.room

class RoomActivityAddWoodPopRunnable(private val roomActivity: RoomActivity) : Runnable {
    override fun run() {
        roomActivity.runOnUiThread{
            roomActivity.mAddWoddPopApply?.dismiss()
        }
    }

}
