/*
 * Immutable value pairing an integer event id with a name and an integer type.
 */
package com.ralrato.tell.event

data class ActionBtn(val eventId: Int, val name: String, val type: Int)
