package com.ralrato.tell.model

import com.google.gson.annotations.SerializedName

/**
 * The class has a no-arg constructor, so Gson keeps the packageX default when the JSON omits
 * "package".
 */
class PayBean {
    var appid: String? = null
    var noncestr: String? = null
    var orderId: Long? = null
        /**
         * orderId can only be set from outside through updateOrderId(Long?).
         */
        private set
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: String? = null

    /**
     * package is a Kotlin keyword, so the property is renamed and mapped back with SerializedName.
     */
    @SerializedName("package")
    var packageX: String? = "Sign=WXPay"

    // Stores the order id
    fun updateOrderId(orderId: Long?) {
        this.orderId = orderId
    }
}
