/*
 * Bottom-sheet menu for a room with three actions. Share goes to onShare, scoring opens the score
 * dialog and forwards its value to onScore, and complain opens the complaint screen. Each action
 * first closes this sheet.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseBottomDialog
import com.ralrato.tell.manager.DialogManager

/**
 * The room's menu: share, score the bonfire, or complain about it.
 */
class MenuDialog(context: Context) : BaseBottomDialog(context) {
    /**
     * Receives the value chosen in the score dialog, passed through unchanged.
     */
    var onScore: ((Float) -> Unit)? = null
    @JvmName("onScore") fun setOnScore(onScore: (Float) -> Unit) { this.onScore = onScore }
    var onShare: (() -> Unit)? = null
    @JvmName("onShare") fun setOnShare(onShare: () -> Unit) { this.onShare = onShare }

    override fun layoutId(): Int = R.layout.dialog_menu

    override fun initView(savedInstanceState: Bundle?, view: View) {
        findViewById<TextView>(R.id.dialog_tv_menu_share).clickWithTrigger {
            dismiss()
            onShare?.invoke()
        }
        findViewById<TextView>(R.id.dialog_tv_menu_score).clickWithTrigger {
            dismiss()
            // The score dialog is a separate dialog opened after this sheet closes, so onScore
            // must be set before the user taps.
            DialogManager.showScoreDialog(context).setOnScore { onScore?.invoke(it) }
        }
        findViewById<TextView>(R.id.dialog_tv_menu_complaint).clickWithTrigger {
            dismiss()
            ARouter.getInstance().build("/app/room/complain")
                .withBoolean("SHOW_ANIM", true)
                .navigation()
        }
    }

    /**
     * Returns this so calls can be chained. The layout is inflated only when the sheet is first
     * shown, so call this after show(); before that the lookup finds no view.
     */
    fun setShowScore(isShow: Boolean): MenuDialog {
        findViewById<TextView>(R.id.dialog_tv_menu_score).visibility = if (isShow) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Like setShowScore, this works only once the sheet has been shown and the views exist.
     */
    fun setShowComplaint(isShow: Boolean): MenuDialog {
        findViewById<TextView>(R.id.dialog_tv_menu_complaint).visibility = if (isShow) View.VISIBLE else View.GONE
        return this
    }
}
