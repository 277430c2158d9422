/*
 * Immutable holder of one goods entry; price and times are kept as Strings, while id, counts and
 * isDel are numeric.
 */
package com.ralrato.tell.model

data class Record(
    val createTime: String,
    val goodsId: Long,
    val goodsNum: Int,
    val goodsOneGive: Int,
    val goodsPrice: String,
    val goodsStatus: String,
    val goodsTitle: String,
    val goodsType: String,
    val isDel: Int,
    val lastTime: String,
    val lastUser: String
)
