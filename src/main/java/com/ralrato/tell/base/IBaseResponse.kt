package com.ralrato.tell.base

/**
 * A server reply: its code, message and data, and whether it counts as success.
 */
interface IBaseResponse<T> {
    fun code(): Int
    fun msg(): String
    fun data(): T
    /**
     * executeResponse reads data() only when isSuccess() is true.
     */
    fun isSuccess(): Boolean
}
