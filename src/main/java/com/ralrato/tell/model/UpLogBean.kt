/*
 * Carries a single success flag, which is its only field.
 */
package com.ralrato.tell.model

data class UpLogBean(
    val success: Boolean
)
