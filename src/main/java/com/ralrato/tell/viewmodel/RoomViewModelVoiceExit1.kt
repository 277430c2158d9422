package com.ralrato.tell.viewmodel

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

/**
 * Runs step 1's flow, then each of its values through step 2 in order; steps 1 and 2 run on IO,
 * while step 3 runs after completion and step 4 handles errors on the collector's dispatcher.
 */
private suspend fun RoomViewModel.voiceExit1() {
    launchFlow(voiceExitStep1(this))
        .flatMapConcat(voiceExitStep2(this))
        .flowOn(Dispatchers.IO)
        .onCompletion(voiceExitStep3())
        .catch(voiceExitStep4())
        .collect {
            Log.e("----", "collect处理完成")
        }

}
