/*
 * Exception that carries a numeric code and a message for a failed request, taken from an ERROR
 * entry, from explicit values or from a response's code() and msg(), with an optional cause.
 */
package com.ralrato.tell.network.http.helper

import com.ralrato.tell.base.IBaseResponse

class ResponseThrowable : Exception {
    var code: Int = 0
    var errMsg: String = ""

    constructor(error: ERROR, e: Throwable? = null) :super(e) {
        code = error.key
        errMsg = error.value
    }

    constructor(code: Int, errMsg: String, e: Throwable? = null) :super(e) {
        this.code = code
        this.errMsg = errMsg
    }

    constructor(base: IBaseResponse<*>, e: Throwable? = null) :super(e) {
        this.code = base.code()
        this.errMsg = base.msg()
    }


}
