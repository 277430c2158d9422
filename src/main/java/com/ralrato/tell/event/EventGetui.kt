/*
 * Wraps one mutable message string; equality and hashing follow that string.
 */
package com.ralrato.tell.event

data class EventGetui(var msg: String)
