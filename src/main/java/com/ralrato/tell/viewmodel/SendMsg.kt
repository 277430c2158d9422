/*
 * Passes a bonfire id and message text straight to AppApi.sendMsg and returns its result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestSendMsg(bonfireId: String, msg: String) =
    AppApi.sendMsg(bonfireId, msg)
