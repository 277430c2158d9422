package com.ralrato.tell.viewmodel

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

/**
 * Runs voiceExitRequest's flow, then each of its values through checkVoiceExitResult in order;
 * both run on IO, while logVoiceExitCompletion runs after completion and logVoiceExitError
 * handles errors on the collector's dispatcher.
 */
internal suspend fun RoomViewModel.requestVoiceExit(bonfireId: String, userId: String, bonfireAct: String, isRt: String) {
    // catch sits below onCompletion, so logVoiceExitCompletion receives the failure cause before
    // logVoiceExitError handles it. flatMapConcat handles each value only after the previous one's
    // flow ends.
    launchFlow { voiceExitRequest(bonfireId, userId, bonfireAct, isRt) }
        .flatMapConcat { checkVoiceExitResult(it, bonfireId, userId, bonfireAct) }
        .flowOn(Dispatchers.IO)
        .onCompletion { logVoiceExitCompletion(it) }
        .catch { logVoiceExitError(it) }
        .collect {
            Log.e("----", "collect处理完成")
        }

}
