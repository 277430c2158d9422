/*
 * Holds access key fields with Expiration, SecurityToken and a StatusCode.
 */
package com.ralrato.tell.model

/**
 * Property names keep their capitalized form as declared.
 */
data class OssConfigBean(
    val AccessKeyId: String,
    val AccessKeySecret: String,
    val Expiration: String,
    val SecurityToken: String,
    val StatusCode: Int
)
