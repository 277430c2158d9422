/*
 * Immutable pairing of a column name with an asc flag.
 */
package com.ralrato.tell.model

data class Order(
    val asc: Boolean,
    val column: String
)
