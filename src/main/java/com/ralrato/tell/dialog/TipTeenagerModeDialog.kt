package com.ralrato.tell.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseCenterDialog

/**
 * Centered dialog shown on login that tells the user about teenager mode; it can be closed or
 * lead to the teenager mode screen.
 */
class TipTeenagerModeDialog(activity: Activity) : BaseCenterDialog(activity) {
    /**
     * The dialog's content comes from this layout.
     */
    override fun layoutId() =
        R.layout.dialog_tip_teenager_mode

    override fun initView(savedInstanceState: Bundle?, view: View) {
        findViewById<TextView>(R.id.dialog_tip_know).setOnClickListener {
            dismiss()
        }
        // Dismisses before routing, so the dialog is already closed when the teenager mode screen
        // opens.
        findViewById<TextView>(R.id.dialog_enter_teenager_mode).setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/app/teenager_mode").navigation()
        }
    }

    override fun animationViewId(): Int {
        return R.id.rl_dialog_parent
    }

    /**
     * Nothing needs releasing when the dialog finishes.
     */
    override fun onFinish() {
    }

}
