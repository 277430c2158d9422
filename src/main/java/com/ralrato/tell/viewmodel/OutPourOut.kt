/*
 * Forwards all five string arguments, in order and unchanged, to AppApi.outPourOut.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestOutPourOut(
    bonfireId: String,
    userId: String,
    bonfireAct: String,
    isRt: String,
    reason: String
) = AppApi.outPourOut(bonfireId, userId, bonfireAct, isRt, reason)
