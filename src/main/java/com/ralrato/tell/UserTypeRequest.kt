/*
 * Fetches the user's role in a room. Navigation happens only when the server returns code 0 with
 * non-null user data and a non-null role. Every other outcome ends silently or with a log line.
 */
package com.ralrato.tell

import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.network.http.BaseResult
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

// 查询用户在房间内的身份
suspend fun CoroutineScope.requestUserType(roomId: String, nativeUserId: String?) {
    try {
        // If nativeUserId is null, the !! throws, and the catch below logs it.
        val result: BaseResult<RoomInfoBean.UsersBean> = AppApi.getBonfireUserInfo(roomId, nativeUserId!!)
        Logger.i("用户身份===》${result.code}===${result.msg}${result.data == null}")
        if (result.code == 0) {
            val usersBean = result.data as RoomInfoBean.UsersBean?
            if (usersBean != null) {
                Logger.i("用户身份===》${usersBean.role}")
                val role = usersBean.role
                if (role != null) {
                    // This runs as a child of the receiver scope. Through launchUserType, that
                    // means the returned Deferred completes only after the routing call has run.
                    async(Dispatchers.Main) {
                        routeToRoomIfNotEnd(roomId, role)
                    }
                }
            } else return
        } else return
    } catch (e: Exception) {
        Logger.e("------请求错误=${e.message}")
    }
}
