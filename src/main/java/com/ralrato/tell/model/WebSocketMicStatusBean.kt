/*
 * Immutable record of microphone state; all five fields, flags included, are Strings.
 */
package com.ralrato.tell.model

data class WebSocketMicStatusBean(
        val bonfireId: String,
        val isMicrophoneOn: String,
        val allowMicrophoneOn: String,
        val role: String,
        val userId: String
)
