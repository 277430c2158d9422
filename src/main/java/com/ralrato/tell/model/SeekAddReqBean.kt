/*
 * Adds _id, bonfireMainIsPub, createTime, lastTime and riskLevel to the seek fields, all as
 * non-null strings, even the times.
 */
package com.ralrato.tell.model

data class SeekAddReqBean (
    var _id: String,
    var bonfireId: String,
    var bonfireMainIsPub: String,
    var createTime: String,
    var lastTime: String,
    var riskLevel: String,
    var seekBody: String,
    var userId: String,
    var userIsPub: String
)
