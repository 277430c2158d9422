/*
 * Holds one user's room settings, where only allowMicrophoneOn may be null.
 */
package com.ralrato.tell.model

data class RoomUserSettingBean(
    var bonfireId: String,
    var isPourOut: String,
    var isText: String,
    var isVoice: String,
    var userId: String,
    var allowMicrophoneOn: String?
)
