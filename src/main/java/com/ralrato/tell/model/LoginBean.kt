/*
 * Immutable pair of token and userId, both non-null Strings with no defaults.
 */
package com.ralrato.tell.model

data class LoginBean(
    val token: String,
    val userId: String
)
