/*
 * Non-null mutable holder for one bonfire record entry: user alias data, record type, wood added,
 * wood total and creation time.
 */
package com.ralrato.tell.model

data class BornAllInfoBean(
    var aliasName: String,
    var aliasPortrait: String,
    var bonfireRecordType: String,
    var addWoodNum: Int,
    var woodNum: Int,
    var createTime: String,
    var userId: String,
    var isIdentity: String
)
