/*
 * Centered dialog with two choices: one button only dismisses it, while the other dismisses it and
 * opens the ARouter route for the teenager-mode password check. Tapping the parent layout or
 * outside the dialog, or pressing back, also closes it.
 */
package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseCenterDialog

class FeatureCloseByTeenagerDialog(context: Context) : BaseCenterDialog(context) {
    private var exitAppTv: TextView? = null
    private var closeTeenagerModeTv: TextView? = null
    override fun layoutId() =
        R.layout.dialog_teenager_feature_close

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // All four cancel switches are on, so outside touches and the back key close the dialog as
        // well as the buttons.
        setClickOutCancel(true)
        setOnTouchCancel(true)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        exitAppTv = view.findViewById(R.id.dialog_exit_app)
        closeTeenagerModeTv = view.findViewById(R.id.dialog_enter_teenager_mode)

        exitAppTv?.setOnClickListener {
            dismiss()
        }
        closeTeenagerModeTv?.setOnClickListener {
            dismiss()
            // Navigation starts after dismiss, and the target must be registered under exactly
            // this path.
            ARouter.getInstance().build("/app/teenager_mode_check_pwd").navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_dialog_parent).setOnClickListener {
            dismiss()
        }

    }

    /**
     * The same parent layout that dismisses the dialog on tap is the view the base class animates.
     */
    override fun animationViewId(): Int {
        return R.id.rl_dialog_parent
    }

    override fun onFinish() {
    }

}
