package com.ralrato.tell.utils

import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

/**
 * Toasts, callable from any thread.
 */
object ToastUtil {

    fun showShort(msg: String?) {
        ToastUtils.showShort(msg)
    }

    fun tipMsg(msg: String) {
        ToastUtils.showLong(msg)
    }

    /** Later toasts show near the bottom of the screen. */
    fun setBottomGrvity() {
        // Changes the shared default maker, so every later toast shows 64dp above the bottom.
        ToastUtils.getDefaultMaker().setGravity(Gravity.BOTTOM, 0, SizeUtil.dp2px(64f))
    }
}
