/*
 * Flow onCompletion handler that logs a fixed message at error level, ignoring the throwable.
 */
package com.ralrato.tell.viewmodel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.logVoiceExitCompletion(e: Throwable?) {
    Log.e("----", "onCompletion\u5904\u7406\u5b8c\u6210")
}
