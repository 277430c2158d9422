package com.ralrato.tell.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseCenterDialog

/**
 * Centered dialog shown in teenager mode outside the allowed hours. It cannot be dismissed: the
 * user leaves the app or goes to the password check that turns the mode off.
 */
class TeenagerOverTimeDialog(activity: Activity) : BaseCenterDialog(activity) {
    override fun layoutId() =
        R.layout.dialog_teenager_over_time

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Turns off both blank-area taps and the back key, so only the two buttons close it.
        setOnTouchCancel(false)
        findViewById<TextView>(R.id.dialog_exit_app).setOnClickListener {
            // Calls dismiss directly, skipping the shrink animation, before all activities are
            // finished.
            dismiss()
            ActivityUtils.finishAllActivities()
        }
        findViewById<TextView>(R.id.dialog_enter_teenager_mode).setOnClickListener {
            // Closes at once, without the shrink animation, before the password check opens.
            dismiss()
            ARouter.getInstance().build("/app/teenager_mode_check_pwd").navigation()
        }
    }

    override fun animationViewId(): Int {
        return R.id.rl_dialog_parent
    }

    override fun onFinish() {
    }

}
