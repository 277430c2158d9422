/*
 * Posts the given JSON through TellApi.setUserSeting and calls getUserSetting only when the
 * response reports success, so a failed request leaves the current settings untouched.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.TellApi
import org.json.JSONObject

suspend fun RoomViewModel.requestSetUserSetting(json: JSONObject) {
    val response = TellApi.setUserSeting(json)
    if (response.success) {
        getUserSetting()
    }
}
