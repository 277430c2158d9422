/*
 * Joins a bonfire by wrapping its id in a BornfireIdBean and sending that to AppApi.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.BornfireIdBean
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.utils.Logger

suspend fun requestJoinBornfire(bonfireId: String) = run {
    // Logs the raw id next to the wrapped bean's string form before the request goes out.
    Logger.e("------body===" + bonfireId + "---" + BornfireIdBean(bonfireId).toString())
    // This call is the run block's last expression, so its result is the function's result.
    AppApi.jionBonfire(BornfireIdBean(bonfireId))
}
