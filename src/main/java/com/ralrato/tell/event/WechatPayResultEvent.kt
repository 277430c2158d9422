/*
 * Wraps one integer result code as an event object.
 */
package com.ralrato.tell.event

data class WechatPayResultEvent(val code: Int)
