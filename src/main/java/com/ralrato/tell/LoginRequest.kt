/*
 * Logs in with a user id. When data is non-null, it saves the token to SharedPreferences and
 * AppConstant, refreshes the user type and opens the WebSocket with that token. After that it
 * marks the user logged in and calls upCid.
 */
package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.model.LoginBean
import com.ralrato.tell.network.http.BaseResult
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.ToastUtil

suspend fun loginRequest(activity: MainActivity, userId: String) {
    try {
        if (!AppConstant.isNetworkAvailable()) {
            ToastUtil.showShort("网络不可用")
            return
        }
        val loginResult = AppApi.login(userId).data()
        // When the data is null, it changes nothing and shows no message.
        if (loginResult != null) {
            SPUtils.getInstance().put("token", loginResult.token)
            AppConstant.setAppToken(loginResult.token)
            activity.getUserType()
            WebSocketManager.getInstance()
                ?.connect(AppConstant.webSocketUrl(loginResult.token))
            AppConstant.IS_LOGIN = true
            activity.upCid()
        }
    } catch (e: Exception) {
        Logger.e("------请求错误=${e.message}")
        // Any exception marks the user logged out, even one thrown after the token was saved.
        AppConstant.IS_LOGIN = false
    }
}
