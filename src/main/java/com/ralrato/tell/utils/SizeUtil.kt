/*
 * Converts dp and sp to pixels using the system display metrics.
 */
package com.ralrato.tell.utils

import android.content.res.Resources
import android.util.TypedValue

object SizeUtil {

    fun dp2px(dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes
        // 28.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun sp2px(sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
    }
}
