/*
 * Gives every tab in a material TabLayout an equal share of the width, with the given left and
 * right margins, by reaching into the layout's private tab strip through reflection. The margins
 * are converted from dp using the system display metrics. Each tab view's padding is cleared, so
 * only the margins separate the tabs.
 */
package com.ralrato.tell.utils

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field

/**
 * 滑动Tab下划线等宽
 */

object IndicatorLineUtil {

     fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val tabsClass = tabs.javaClass
        var tabStrip: Field? = null
        try {
            // The material TabLayout's strip field; if it is absent the method ends in a
            // NullPointerException.
            tabStrip = tabsClass.getDeclaredField("slidingTabIndicator")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        // When the field cannot be found or read, the failure is printed and then surfaces as a
        // NullPointerException, so callers see a crash instead of a silent no-op.
        if (tabStrip == null) throw NullPointerException()

        tabStrip.isAccessible = true
        var llTab: LinearLayout? = null
        try {
            llTab = tabStrip[tabs] as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // applyDimension scales dp by screen density and toInt truncates the result. For example,
        // leftDip 10 on a density-3.0 screen gives left = 30 px.
        val left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                leftDip.toFloat(),
                Resources.getSystem().displayMetrics).toInt()
        val right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                rightDip.toFloat(),
                Resources.getSystem().displayMetrics).toInt()
        if (llTab == null) {
            throw NullPointerException()
        }
        for (i in 0 until llTab.childCount) {
            val child = llTab.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            // Width 0 with weight 1 splits the strip evenly. With four tabs, each gets a quarter
            // of the strip's width before its margins are taken off.
            val params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }
}
