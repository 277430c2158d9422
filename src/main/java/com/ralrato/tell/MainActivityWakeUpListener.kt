/*
 * Receives wake-up callbacks from the ShareTrace SDK and only logs the app data it gets, which may
 * be null.
 */
package com.ralrato.tell

import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTraceWakeUpListener
import com.ralrato.tell.utils.Logger

class MainActivityWakeUpListener : ShareTraceWakeUpListener {
    override fun onWakeUp(appData: AppData?) {
        Logger.i("appData=" + "wakeUpListener" + "===>" + appData)
    }
}
