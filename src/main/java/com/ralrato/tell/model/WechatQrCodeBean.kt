/*
 * Carries the customer-service QR-code reply: a data string plus a success flag.
 */
package com.ralrato.tell.model

data class WechatQrCodeBean(
    val data: String,
    val success: Boolean
)
