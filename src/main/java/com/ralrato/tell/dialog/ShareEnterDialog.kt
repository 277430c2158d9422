package com.ralrato.tell.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseCenterDialog

/**
 * Shown while a share goes out: the icon of the platform it goes to, and a button that closes it.
 */
class ShareEnterDialog(context: Context, private val icon: Int) : BaseCenterDialog(context) {

    override fun layoutId(): Int = R.layout.dialog_share_enter

    override fun initView(savedInstanceState: Bundle?, view: View) {
        findViewById<ImageView>(R.id.dialog_iv_share_enter).setImageResource(icon)
        findViewById<TextView>(R.id.dialog_tv_share_enter).clickWithTrigger {
            // Goes through onDissmiss, not cancel, so a dismissListener is told false.
            onDissmiss()
        }
    }

    override fun animationViewId(): Int = R.id.dialog_ll_share_enter

    /**
     * Nothing to release once closed.
     */
    override fun onFinish() {
    }
}
