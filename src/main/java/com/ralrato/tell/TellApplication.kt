/*
 * Initialises shared helpers at startup and exposes static entry points, callable from Java, that
 * show teenager-mode dialogs over the current activity. The night-time dialog is cached in the
 * companion so that repeated calls reuse it and never stack two copies.
 */
package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.dialog.FeatureCloseByTeenagerDialog
import com.ralrato.tell.dialog.TeenagerOverTimeDialog
import com.ralrato.tell.dialog.TipTeenagerModeDialog
import com.ralrato.tell.utils.ext.ApplicationUtils
import com.ralrato.tell.utils.ext.getCurrentActivity
import io.flutter.app.FlutterApplication
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class TellApplication : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        ApplicationUtils.init(this)
    }

    companion object {
        private var teenagerOverTimeDialog: TeenagerOverTimeDialog? = null

        @JvmStatic
        fun showTeenagerDialog() {
            val cal = Calendar.getInstance(TimeZone.getDefault())
            cal.time = Date()
            val hour = cal[Calendar.HOUR_OF_DAY]
            // Hours 6 through 21 inclusive are allowed, so the dialog can only appear from 22:00
            // to 05:59. At 21:59 the hour is 21 and this returns.
            if (hour in 6..21) {
                //在允许时间段
                return
            }
            // Reads the setting stored by the Flutter side, whose keys carry a flutter. prefix in
            // this file. A missing key counts as off.
            val teenagerMode = SPUtils.getInstance("FlutterSharedPreferences")
                .getString("flutter.teenagerMode", "off")
            if (teenagerMode == "off") {
                //没有开启青少年模式
                return
            }
            // One dialog instance is cached and built again when the current activity changes.
            if (teenagerOverTimeDialog?.ownerActivity != getCurrentActivity()) {
                // Throws if no current activity is known.
                teenagerOverTimeDialog = TeenagerOverTimeDialog(getCurrentActivity()!!)
                    .apply { setOwnerActivity(getCurrentActivity()!!) }
            }
            if (teenagerOverTimeDialog!!.isShowing) {
                return
            }
            teenagerOverTimeDialog!!.show()
        }

        @JvmStatic
        fun showTeenagerDialogForce() {
            //非正常使用弹框
            FeatureCloseByTeenagerDialog(getCurrentActivity()!!).show()
        }

        /**
         * 开启了青少年模式
         */
        @JvmStatic
        fun showTipTeenagerDialog() {
            TipTeenagerModeDialog(getCurrentActivity()!!).show()
        }
    }
}
