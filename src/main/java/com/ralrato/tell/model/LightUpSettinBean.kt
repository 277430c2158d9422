/*
 * Mutable holder whose String fields are nullable and default to null, so only agorsUid,
 * estimatePourOutTime and woodCount must be passed.
 */
package com.ralrato.tell.model

data class LightUpSettinBean(
    var agoraToken: String? = null,
    var agorsUid: Int,
    var aliasName: String? = null,
    var aliasPortrait: String? = null,
    var changeOfVoice: String? = null,
    var channeName: String? = null,
    var estimatePourOutTime: Int,
    var isIdentity: String? = null,
    var isJoin: String? = null,
    var userId: String? = null,
    var woodCount: Int
)
