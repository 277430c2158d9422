/*
 * Mutable data holder for one user in a bonfire: ids, alias display data, several string flags,
 * role, score and wood count; only the three Int fields are non-null.
 */
package com.ralrato.tell.model

data class BonfireUsers(
    var agorsUid: Int,
    var aliasName: String?,
    var aliasPortrait: String?,
    var bonfireId: String?,
    var bonfireUsersId: String?,
    var createTime: String?,
    var isPourOut: String?,
    var isText: String?,
    var isVoice: String?,
    var isVoiceRole: String?,
    var role: String?,
    var score: Int,
    var userId: String?,
    var woodNum: Int
)
