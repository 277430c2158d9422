/*
 * Passes the room id and role to AppApi.acceptInviteVoice; execute throws NullPointerException if
 * roomId is null.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal class RoomViewModelAcceptInviteVoice(
    private val roomId: String?,
    private val role: String,
) {

    suspend fun execute() = AppApi.acceptInviteVoice(roomId!!, role)

}
