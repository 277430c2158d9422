/*
 * Dismisses the activity's apply popup if one is set; does nothing while it is null.
 */
package com.ralrato.tell.ui.room

import com.zyyoona7.popup.EasyPopup

internal class PopDismissRunnable(private val activity: RoomActivity) : Runnable {
    override fun run() {
        val mPopApply: EasyPopup? = activity.mPopApply
        mPopApply?.dismiss()
    }
}
