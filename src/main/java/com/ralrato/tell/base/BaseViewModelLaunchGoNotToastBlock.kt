package com.ralrato.tell.base

import androidx.lifecycle.viewModelScope
import com.ralrato.tell.network.http.helper.ResponseThrowable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun BaseViewModel.launchGoNotToast(
  block: suspend CoroutineScope.() -> Unit,
  error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
  complete: suspend CoroutineScope.() -> Unit
) {
  // Unlike launchGo, error has no default, so every caller chooses how failures are shown.
  viewModelScope.launch {
    handleException(
      // the block itself is handed over and runs inside handleException
      withContext(Dispatchers.IO) {
        block
      },
      notToastError(error),
      {
        complete()
      }
    )
  }
}
