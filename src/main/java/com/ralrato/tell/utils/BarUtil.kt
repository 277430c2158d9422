/*
 * Returns the status bar height as reported by utilcode's BarUtils.
 */
package com.ralrato.tell.utils

import com.blankj.utilcode.util.BarUtils

object BarUtil {

    fun getStatusBarHeight(): Int {
        return BarUtils.getStatusBarHeight()
    }
}
