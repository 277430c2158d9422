/*
 * Carries a nullable array of Agora audio volume reports; data-class equality compares that array
 * by reference.
 */
package com.ralrato.tell.event

import io.agora.rtc.IRtcEngineEventHandler

data class EventAgoraTalking(var data: Array<IRtcEngineEventHandler.AudioVolumeInfo>?)
