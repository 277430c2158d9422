/*
 * Mutable per-user record combining identifiers, alias name and portrait, creation and last times,
 * role, String-typed is-flags, and integer score and woodNum.
 */
package com.ralrato.tell.model

/**
 * All fifteen properties are non-null vars, so every value must be supplied at construction.
 */
data class OnlineListBean(
    var _id: String,
    var agorsUid: Int,
    var aliasName: String,
    var aliasPortrait: String,            //头像
    var bonfireId: String,
    var createTime: String,
    var isBonfire: String,
    var isPourOut: String,
    var isText: String,
    var isVoice: String,
    var lastTime: String,
    var role: String,
    var score: Int,
    var userId: String,
    var woodNum: Int
)
