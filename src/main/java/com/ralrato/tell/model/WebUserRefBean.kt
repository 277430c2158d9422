/*
 * Groups a user's counters, flags and identifiers in one mutable data class with generated
 * equality, copy and toString.
 */
package com.ralrato.tell.model

/**
 * Only addPourOutNum has a default (-1), so every other field must be passed when constructing;
 * changeOfVoice, outPourOutStatus, role, oldRole and userId accept null, while isPourOut, isText
 * and isVoice are non-null strings.
 */
data class WebUserRefBean (
        var agorsUid: Int,
        var addPourOutNum: Int = -1,
        var changeOfVoice: String?,
        var aliasName: String,
        var aliasPortrait: String,
        var bonfireAct: String,
        var bonfireAllUserNum: Int,
        var bonfireId: String,
        var bonfireOutUserNum: Int,
        var getVoiceCoin: Int,
        var isPourOut: String,
        var isText: String,
        var isVoice: String,
        var joinPourOutCoin: Int,
        var joinPourOutPropNum: Int,
        var outPourOutCoin: Int,
        var outPourOutPropNum: Int,
        var outPourOutStatus: String?,
        var outVoiceCoin: Int,
        var surplusWoodNum: Int,
        var likeUserNum: Int,
        var role: String?,
        var oldRole: String?,
        var userId: String?
)
