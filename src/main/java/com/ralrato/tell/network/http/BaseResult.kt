/*
 * Wraps a server reply of message, code and typed data behind IBaseResponse, and treats code 0 as
 * success and any other code as failure.
 */
package com.ralrato.tell.network.http

import com.ralrato.tell.base.IBaseResponse

data class BaseResult<T>(
    val msg: String,
    val code: Int,
    val data: T,
) : IBaseResponse<T> {
    override fun code(): Int {
        return code
    }

    override fun msg(): String {
        return msg
    }

    override fun data(): T {
        return data
    }

    /** isSuccess() read as a property. */
    val isSuccess: Boolean
        /**
         * JvmName is needed because this getter and isSuccess() would otherwise both compile to a
         * JVM method named isSuccess.
         */
        @JvmName("isSuccessProperty") get() = isSuccess()

    override fun isSuccess(): Boolean {
        return code == 0 // 根据业务定isSuccess
    }
}
