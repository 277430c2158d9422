/*
 * Forwards each tracking event it receives to one of two reporting paths. accept returns at once:
 * it starts a coroutine in the activity's scope, and that coroutine does its work on the IO
 * dispatcher. DEFAULT events are posted as a JSON record built from the user, device and event
 * fields, and every other type goes to DataStatisticsUtils.
 */
package com.ralrato.tell

import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.EventUplogType
import com.ralrato.tell.network.http.api.TellApi
import com.ralrato.tell.utils.DataStatisticsUtils
import com.ralrato.tell.utils.DeviceUtil
import com.ralrato.tell.utils.Logger
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 定义一个Consumer，使用.accept()就可以操作里面的数据
 */
class MainActivityUpLogConsumer(private val activity: MainActivity) : Consumer<EventUplog> {
    override fun accept(uplog: EventUplog) {
        Logger.e("------埋点数据上报=开始")

        activity.launch(Dispatchers.Main) {
            async(Dispatchers.IO) {
                try {
                    if (uplog.type == EventUplogType.DEFAULT) {
                        val params = JSONObject()
                        params.put("x-app-key", "YOUR_APP_KEY")
                        params.put("userId", AppConstant.USER_ID)
                        params.put("deviceId", DeviceUtil.getAndroidID())
                        params.put("platform", "android")
                        // extra must hold JSON object text. Anything else throws here, skips the
                        // post and ends up only in the error log below.
                        val extra = JSONObject(uplog.extra)
                        params.put("extra", extra)
                        params.put("eventId", uplog.event_id)
                        TellApi.postRecord(params)
                    } else {
                        DataStatisticsUtils.send(activity, uplog)
                    }
                } catch (e: Exception) {
                    Logger.e("------埋点数据上报=" + e.message)
                }
            }
        }
    }
}
