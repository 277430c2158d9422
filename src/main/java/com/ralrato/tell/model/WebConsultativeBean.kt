/*
 * Holds one record in a mutable data class; every property is a non-null String except agorsUid,
 * so flags like isVoice stay text.
 */
package com.ralrato.tell.model

/**
 * All properties are constructor vars, so equals and hashCode change whenever any field is
 * reassigned.
 */
data class WebConsultativeBean(
    var bonfireId:String,
    var bonfireMainIsPub:String,
    var bonfireSeekId:String,
    var createTime:String,
    var lastTime:String,
    var riskLevel:String,
    var seekBody:String,
    var userId:String,
    var userIsPub:String,
    var agorsUid:Int,
    var aliasName:String,
    var aliasPortrait:String,
    var isPourOut:String,
    var isText:String,  // 是否允许打字
    var isVoice:String,   //是否允许语音

    var role:String


)
