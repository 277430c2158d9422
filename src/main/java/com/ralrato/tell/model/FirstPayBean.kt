/*
 * Payment terms: coins due, deductible coins, first-payment flag and notice texts.
 */
package com.ralrato.tell.model

/**
 * giveLimit defaults to 30 when the constructor omits it.
 */
data class FirstPayBean(
    val coins: Int,//需要支付的交易币
    val deductCoins: Int,//抵扣币
    val giveType: Int,
    val firstPay: Boolean,//false-非第一次，true-第一次支付
    val payNotice: String,//支付提示语
    val successNotice: String,//抵扣说明
    val giveLimit: Int = 30
)
