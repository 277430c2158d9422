package com.ralrato.tell.model

/**
 * All fields are non-null, so a payload missing any of them gives no default here; the
 * registration fields describe the next signup and the unprefixed ones the running activity.
 */
data class BonfireBean(
    var nextStartTime: Int, //下一次活动开始时间
    var registerNextStartTime: Int, //报名活动开始时间
    var registerState: String, //报名活动状态
    var registerTitle: String, //报名活动标题
    var state: String, //进行中活动状态
    var title: String //进行中活动标题
)
