/*
 * Wraps a list of PayHistoryItem entries with a success flag.
 */
package com.ralrato.tell.model

/**
 * Both values are read-only; data is non-null.
 */
data class PayHistoryBean(
    val data: List<PayHistoryItem>,
    val success: Boolean
)
