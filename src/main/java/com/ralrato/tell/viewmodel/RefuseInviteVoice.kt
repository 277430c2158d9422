/*
 * Forwards roomId and role to AppApi.refuseInviteVoice; a null roomId throws NullPointerException
 * first.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestRefuseInviteVoice(
    roomId: String?,
    role: String
) = AppApi.refuseInviteVoice(roomId!!, role)
