package com.ralrato.tell.network.interceptor

import com.ralrato.tell.utils.Logger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Description:网络日志拦截器. Logs each request line, then its response code and time; headers,
 * which carry the token, are not logged.
 */
class HttpLoggingInterceptor : Interceptor {

    private val level = Level.BASIC

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // NONE passes the request on with no log lines at all.
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        Logger.i("--> ${request.method} ${request.url}")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Elapsed nanoseconds divided by 1,000,000 give milliseconds; e.g. 250,000,000 ns logs
        // 250ms, and the time includes all later interceptors.
        Logger.i("<-- ${response.code} ${request.url} (${(System.nanoTime() - start) / 1000000}ms)")
        return response
    }
}
