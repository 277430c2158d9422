/*
 * Immutable entry holding a count, message, relation reference and string times.
 */
package com.ralrato.tell.model

data class PayHistoryItem(
    val count: Int,
    val createdAt: String,
    val message: String,
    val relationId: String,
    val relationType: String,
    val time: String,
    val type: String
)
