package com.ralrato.tell.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The flow is cold, so block runs again on every collection and never before the first collect.
 */
fun <T> BaseViewModel.launchFlow(block: suspend () -> T): Flow<T> {
  return flow {
    emit(block())
  }
}
