/*
 * Holds ten mutable values as one data class, so equals, hashCode, toString and copy use all ten.
 */
package com.ralrato.tell.model

data class WebSocketCancelCallBean(
    var agorsUid: Int,
    var aliasName: String,
    var aliasPortrait: String,
    var bonfireId: String,
    var bonfireIdMainUserId: String,
    var isPourOut: String,
    var isText: String,
    var isVoice: String,
    var role: String,
    var userId: String
)
