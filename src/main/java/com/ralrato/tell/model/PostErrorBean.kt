/*
 * Immutable pair of an integer code and a message string.
 */
package com.ralrato.tell.model

data class PostErrorBean(
    val code: Int,
    val msg: String
)
