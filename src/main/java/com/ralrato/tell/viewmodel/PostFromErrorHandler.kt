/*
 * Callback that publishes a ResponseThrowable's code and errMsg to the MutableLiveData held in a
 * Ref.
 */
package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ralrato.tell.network.http.helper.ResponseThrowable

import kotlin.jvm.internal.Ref

class PostFromErrorHandler(private val result:Ref.ObjectRef<MutableLiveData<Map<String, Any>>>):(ResponseThrowable) -> Unit{
    override fun invoke(it: ResponseThrowable) {
        // Reads element on each call, and setValue must run on the main thread.
        result.element.value = mapOf(Pair("code", it.code),Pair("msg", it.errMsg))
    }
}
