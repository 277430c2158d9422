/*
 * Forwards the bonfire id to AppApi.stopOutPourOut and returns whatever that suspend call returns.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestStopOutPourOut(bonfireId: String) =
    AppApi.stopOutPourOut(bonfireId)
