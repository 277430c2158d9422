/*
 * Sends an event to Umeng's MobclickAgent with its event id and extra map only when its type is
 * UMENG; other types are dropped.
 */
package com.ralrato.tell.utils

import android.content.Context

import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.EventUplogType
import com.umeng.analytics.MobclickAgent

object DataStatisticsUtils {
    /**
     * 埋点上传
     */
    @JvmStatic
    fun send(context: Context, bean: EventUplog) {
        when (bean.type) {
            EventUplogType.UMENG -> MobclickAgent.onEventObject(context,bean.event_id,bean.extra)
            else -> {
            }
        }
    }
}
