/*
 * Forwards the room id, role and on/off string to AppApi.setMicrophone, passing a null room id or
 * role through as null.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestSetMicrophone(roomId: String?, role: String?, isOn: String) =
    AppApi.setMicrophone(roomId, role , isOn)
