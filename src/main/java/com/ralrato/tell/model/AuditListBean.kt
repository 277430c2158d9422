/*
 * Holds one record as read-only properties; being a data class, it gets equals, hashCode,
 * toString, copy and componentN built from all 29 fields.
 */
package com.ralrato.tell.model

/**
 * No property is nullable or defaulted, so every value must be supplied; the is-prefixed flags are
 * Strings, not Booleans.
 */
data class AuditListBean(
    val _id: String,
    val addPourOutTime: Int,
    val agorsUid: Int,
    val aliasName: String,
    val aliasPortrait: String,
    val bonfireId: String,
    val changeOfVoice: String,
    val createTime: String,
    val estimatePourOutTime: Int,
    val isBonfire: String,
    val isIdentity: String,
    val isPourOut: String,
    val isText: String,
    val isVoice: String,
    val lastTime: String,
    val outPourOutIndex: Int,
    val outUsersStartTime: String,
    val pourOutUsersId: String,
    val role: String,
    val roomId: String,
    val roomNum: Int,
    val score: Int,
    val sendRoomMsgTimes: Int,
    val surplusEstimatePourOutTime: Int,
    val surplusTime: Int,
    val userId: String,
    val voiceId: String,
    val voiceStart: String,
    val woodNum: Int
)
