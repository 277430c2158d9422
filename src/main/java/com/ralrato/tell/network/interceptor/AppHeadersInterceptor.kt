/*
 * OkHttp interceptor that copies each outgoing request and sets appVersion, deviceId and platform
 * headers, plus a token header when AppConstant.APP_TOKEN is non-empty, before passing it down the
 * chain. The values are gathered in an insertion-ordered map and applied with header(), which
 * replaces any header of the same name already on the request.
 */
package com.ralrato.tell.network.interceptor

import com.blankj.utilcode.util.AppUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.utils.DeviceUtil
import com.ralrato.tell.utils.Logger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * @Description:动态添加app头信息
 */
class AppHeadersInterceptor : Interceptor {

    private var headerCode: String? = null

    // 白名单
    val _whiteList: List<String> = listOf(
        "/file",
        "/app",
        "/invitecode",
        "/login/sms",
        "/signup/sms",
        "/user/name",
        "/login/wechat",
        "/login/captcha"
        )

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val headers: MutableMap<String, String> = LinkedHashMap()
        // 设置app_version
        headers["appVersion"] = AppUtils.getAppVersionName()
        // 设置deviceId
        headers["deviceId"] = DeviceUtil.getAndroidID()
        // 设置平台
        headers["platform"] = "android"

        // Logs only whether a token exists and masks its value as ***.
        Logger.i("AppConstant.APP_TOKEN====>" + if (AppConstant.APP_TOKEN.isNullOrEmpty()) "" else "***")
        // 如果是登录状态则添加token
        if (AppConstant.APP_TOKEN.isNotEmpty()) {
            headers["token"] = AppConstant.APP_TOKEN
        }

        val builder: Request.Builder = chain.request()
            .newBuilder()

        if (headers.isEmpty()) {
            return chain.proceed(builder.build())
        }

        // Any exception thrown while setting headers is swallowed, and the request proceeds with
        // whatever headers were set before the failure.
        try {
            //将需要添加的header信息，添加到拦截器中
            for (entry in headers) {
                builder.header(entry.key, entry.value).build()
            }
        } catch (e: Exception) {
        }
        return chain.proceed(builder.build())
    }
}
