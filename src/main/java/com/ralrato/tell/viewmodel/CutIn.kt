/*
 * Forwards a bonfire id and status string unchanged to AppApi.cutIn and returns its result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestCutIn(bonfireId: String,status :String) = AppApi.cutIn(bonfireId,status)
