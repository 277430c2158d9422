package com.ralrato.tell.model

/**
 * 拨离用户排队实体类
 */
data class BorfireUserQueueBean(
        val addPourOutNum: Int,//增加拔离次数
        val addPourOutTime: Int,//增加拔离时间
        val aliasName: String,
        val aliasPortrait: String,
        val bonfireId: String,
        val bonfirePourOutUsersId: Any,
        val changeOfVoice: String,
        val createTime: String,
        val estimatePourOutTime: Int,
        val index: Int,
        val isIdentity: String,
        val isLightUp: String,
        val outUsersStartTime: String, //拔离开始时间
        val outUsersStatus: String,
        val userId: String,
        var _id: String,
        var agorsUid: Int,
        var isBonfire: String,
        var isPourOut: String,//是否拔离
        var isText: String, //是否禁言
        var isVoice: String,//是否禁麦
        var lastTime: String,
        var role: String,
        var outPourOutIndex: Int,
        var score: Int,
        var burningStart: String,// 烧柴开始时间
        var burningTime: Int,
        var burningWoodNum: String,// 已燃柴数
        var woodNum: String,//柴火数量
        var isThisMonth: String,//是否是本月
)
