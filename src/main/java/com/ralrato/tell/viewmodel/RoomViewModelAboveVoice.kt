/*
 * Holds a bonfire id and role and passes them to AppApi.aboveVoice when executed.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal class RoomViewModelAboveVoice(
    private val bonfireId: String,
    private val role: String,
) {

    suspend fun execute() = AppApi.aboveVoice(bonfireId, role)

}
