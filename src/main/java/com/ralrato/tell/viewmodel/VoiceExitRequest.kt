/*
 * Sends the four string arguments, in the same order, to AppApi.outPourOut and returns its result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun voiceExitRequest(
    bonfireId: String,
    userId: String,
    bonfireAct: String,
    isRt: String
) =
    AppApi.outPourOut(bonfireId, userId, bonfireAct, isRt)
