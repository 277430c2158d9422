/*
 * Pairs a numeric error code with its message text; both are read-only.
 */
package com.ralrato.tell.model

data class ErrorBean(val code:Int,val msg:String)
