/*
 * Holds one payload in mutable fields; being a data class, it gets equals, hashCode, copy and
 * toString over all seventeen constructor properties.
 */
package com.ralrato.tell.model

/**
 * Every property is required and non-null, with no defaults, and the is-prefixed flags are typed
 * as String rather than Boolean.
 */
data class WebSocketAddWoodsBean(
    var agorsUid: Int,
    var aliasName: String,
    var aliasPortrait: String,
    var bonfireId: String,
    var changeOfVoice: String,
    var isIdentity: String,
    var isPourOut: String,
    var isText: String,
    var isVoice: String,
    var msg: String,
    var outPourOutIndex: Int,
    var role: String,
    var roomId: String,
    var roomNum: Int,
    var surplusEstimatePourOutTime: Int,
    var userId: String,
    var woodNum: Int
)
