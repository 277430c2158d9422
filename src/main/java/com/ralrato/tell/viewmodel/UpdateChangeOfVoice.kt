/*
 * Passes the bonfire id and voice value unchanged to AppApi.updateChangeOfVoice and returns its
 * result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestUpdateChangeOfVoice(bonfireId: String, changeOfVoice: String) =
    AppApi.updateChangeOfVoice(bonfireId, changeOfVoice)
