/*
 * Converts any throwable from a network call into a ResponseThrowable with a code and message,
 * after logging it. An existing ResponseThrowable passes through unchanged. The other types are
 * checked in order against HTTP, JSON parsing, connect, SSL, socket timeout and unknown-host
 * failures, and each wraps the original as its cause with the matching ERROR entry.
 */
package com.ralrato.tell.network.http.helper

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.ralrato.tell.event.EventLogout
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

/**
 *@Description:异常处理
 */
object ExceptionHandle {

    fun handleException(e: Throwable): ResponseThrowable {
        Logger.e("---错误=" + e.message + "---" + e.toString())
        return if (e is ResponseThrowable) {
            // 1022 and 1023 are the only codes that post EventLogout on RxBus, and the same
            // throwable is returned in every case.
            if (e.code == 1022 || e.code == 1023) {
                RxBus.getInstance().post(EventLogout())
            }
            e
        } else if (e is HttpException) {
            ResponseThrowable(ERROR.HTTP_ERROR, e)
        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
            || e is MalformedJsonException
        ) {
            ResponseThrowable(ERROR.PARSE_ERROR, e)
        } else if (e is ConnectException) {
            ResponseThrowable(ERROR.NETWORD_ERROR, e)
        } else if (e is SSLException) {
            ResponseThrowable(ERROR.SSL_ERROR, e)
        } else if (e is SocketTimeoutException) {
            ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        } else if (e is UnknownHostException) {
            ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        } else {
            // With no message, the ERROR.UNKNOWN text is used; otherwise the UNKNOWN code is kept
            // but the exception's own message replaces that text.
            if (e.message == null || e.message!!.isEmpty()) {
                ResponseThrowable(ERROR.UNKNOWN, e)
            } else {
                ResponseThrowable(ERROR.UNKNOWN.key, e.message!!, e)
            }
        }
    }




}
