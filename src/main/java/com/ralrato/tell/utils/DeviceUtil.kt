package com.ralrato.tell.utils

import com.blankj.utilcode.util.DeviceUtils

object DeviceUtil {

    /** The device's Android ID, or "" when it has none. */
    fun getAndroidID(): String {
        return DeviceUtils.getAndroidID()
    }
}
