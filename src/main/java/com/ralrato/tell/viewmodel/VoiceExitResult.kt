/*
 * Checks the voice-exit response: on success it runs outBonfire with the same ids through
 * launchFlow, otherwise it rethrows the server's code and message as a ResponseThrowable.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.BaseResult
import com.ralrato.tell.network.http.helper.ResponseThrowable

suspend fun RoomViewModel.checkVoiceExitResult(
    result: BaseResult<Any>,
    bonfireId: String,
    userId: String,
    bonfireAct: String
) = if (result.isSuccess) {
    launchFlow {
        outBonfire(
            bonfireId, userId,
            bonfireAct
        )
    }
} else {
    // 抛出服务自定义的错误异常
    throw ResponseThrowable(
        result.code,
        result.msg
    )
}
