package com.ralrato.tell.base

import com.ralrato.tell.network.http.helper.ResponseThrowable

import kotlinx.coroutines.CoroutineScope

/** Forwards an error to the caller's handler with the launching scope as receiver. */
internal fun notToastError(
  error: suspend CoroutineScope.(ResponseThrowable) -> Unit
): suspend CoroutineScope.(ResponseThrowable) -> Unit = {
  error.invoke(this, it)
}
