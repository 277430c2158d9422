/*
 * Holds one consultation entry, every field a string, for Gson to fill from JSON.
 */
package com.ralrato.tell.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads content from either the content key or the seekBody key.
 */
data class ConsultationListBean(
    var bonfireId: String,
    var bonfireMainIsPub: String,
    var _id: String,
    var createTime: String,
    var lastTime: String,
    var riskLevel: String,
    var userId: String,
    var userIsPub: String,
    var aliasName: String,
    var aliasPortrait: String,
    @SerializedName("content", alternate = ["seekBody"])
    var content: String,
    var creator: String,
    var title: String,
    var type: String //咨询内容类型
)
