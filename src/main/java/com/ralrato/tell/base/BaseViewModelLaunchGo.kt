package com.ralrato.tell.base

import androidx.lifecycle.viewModelScope
import com.ralrato.tell.network.http.helper.ResponseThrowable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun BaseViewModel.launchGo(
  block: suspend CoroutineScope.() -> Unit,
  error: suspend CoroutineScope.(ResponseThrowable) -> Unit = defaultLaunchGoError(),
  complete: suspend CoroutineScope.() -> Unit
) {
  // Launching in viewModelScope cancels the work, and skips error and complete, when the view
  // model is cleared.
  viewModelScope.launch {
    handleException(
      // the block itself is handed over and runs inside handleException
      withContext(Dispatchers.IO) {
        block
      }, {
        error(it)
      }, {
        complete()
      }
    )
  }
}
