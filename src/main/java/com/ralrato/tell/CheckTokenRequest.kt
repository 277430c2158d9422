/*
 * Checks the saved token with the server and sets the shared login flag from the result. A nonzero
 * code marks the user logged out, and code 1023 also opens the logout hint. A success marks the
 * user logged in, calls upCid and may reopen the WebSocket.
 */
package com.ralrato.tell

import com.ralrato.tell.dialog.LogoutHintDialog
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.network.http.BaseResult
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.network.websocket.WebSocketStatus
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.ToastUtil

// 验证token
suspend fun checkTokenRequest(activity: MainActivity) {
    try {
        // When offline it returns before any request, so IS_LOGIN keeps its old value.
        if (!AppConstant.isNetworkAvailable()) {
            ToastUtil.showShort("网络不可用")
            return
        }
        val result: BaseResult<Any> = AppApi.checkToken()
        if (result.code != 0) {
            AppConstant.IS_LOGIN = false
            if (result.code == 1023) {
                // 账号被登出，弹出登出提示
                activity.runOnUiThread {
                    Logger.i("IS_LOGIN=====>${AppConstant.IS_LOGIN}")
                    activity.startActivity(LogoutHintDialog.getIntent(activity))
                }
            }
            return
        }
        AppConstant.IS_LOGIN = true
        activity.upCid()

        // It reconnects only when the token is non-empty and the status is CLOSE or ERROR. A null
        // manager or any other status leaves the socket as it is.
        if (AppConstant.APP_TOKEN.isNotEmpty() &&
            (
                WebSocketManager.getInstance()?.status == WebSocketStatus.CLOSE ||
                    WebSocketManager.getInstance()?.status == WebSocketStatus.ERROR
                )
        ) {
            WebSocketManager.getInstance()?.connect(AppConstant.webSocketUrl(AppConstant.APP_TOKEN))
        }
    } catch (e: Exception) {
        // Errors are only logged here, and IS_LOGIN is not reset.
        Logger.e("------请求错误=${e.message}")
    }
}
