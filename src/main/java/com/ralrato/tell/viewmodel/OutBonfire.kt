/*
 * Forwards bonfireId, userId and bonfireAct unchanged to AppApi.outBonfire and returns its result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestOutBonfire(bonfireId: String, userId: String, bonfireAct: String) =
    AppApi.outBonfire(bonfireId, userId, bonfireAct)
