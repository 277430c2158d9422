package com.ralrato.tell.base

import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.network.http.helper.ResponseThrowable
import com.ralrato.tell.utils.Logger

import kotlinx.coroutines.CoroutineScope

/** Default error handler of [launchGo]: logs the error, shows it as a toast and publishes it to onError. */
internal fun BaseViewModel.defaultLaunchGoError(): suspend CoroutineScope.(ResponseThrowable) -> Unit = { throwable ->
  Logger.e("错误=====》${throwable.code}----${throwable.errMsg}")
  if(throwable.code != 1000 && throwable.code != 0 && throwable.code != 1022 && throwable.code != 1023){
    // Codes 1000, 0, 1022 and 1023 are only logged, with no toast and no onError update.
    defUI.toastEvent.postValue("${throwable.code}:${throwable.errMsg}")
    // Setting value rather than posting requires the handler to run on the main thread.
    onError.value = ErrorBean(throwable.code, throwable.errMsg)
  }
}
