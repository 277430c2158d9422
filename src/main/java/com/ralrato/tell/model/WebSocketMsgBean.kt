/*
 * Mutable message record in which every property has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.ralrato.tell.model

import com.google.gson.annotations.SerializedName

data class WebSocketMsgBean(
        var agorsUid: Int = -1,
        var aliasName: String = "",
        var aliasPortrait: String = "",
        var bonfireId: String = "",
        var isPourOut: String = "",
        var isText: String = "",
        var isVoice: String = "",
                @SerializedName(value = "msgBody", alternate = ["text"])
        var msgBody: String = "",
        var msgType: String = "",
        var role: String = "",
        var isIdentity: String = "",
        var userId: String = ""

)
