package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

/**
 * Same argument shape as requestOutPourOut, but calls the voice endpoint instead.
 */
suspend fun requestOutVoice(
    bonfireId: String,
    userId: String,
    bonfireAct: String,
    isRt: String,
    reason: String
) = AppApi.outVoice(bonfireId, userId, bonfireAct, isRt, reason)
