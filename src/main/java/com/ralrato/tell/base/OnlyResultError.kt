package com.ralrato.tell.base

import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.network.http.helper.ResponseThrowable

internal fun BaseViewModel.onlyResultError(it: ResponseThrowable) {
    // Copies the throwable's code and errMsg into an ErrorBean and publishes it through onError.
    onError.value = ErrorBean(it.code, it.errMsg)
}
