package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ralrato.tell.network.http.helper.ResponseThrowable

import kotlin.jvm.internal.Ref

/**
 * Failure callback: publishes the error's code and errMsg, letting observers tell failure from
 * success.
 */
class RoomViewModelPostFrom3(private val postForm:Ref.ObjectRef<MutableLiveData<Map<String, Any>>>):(ResponseThrowable) -> Unit{
    override fun invoke(it: ResponseThrowable) {
        postForm.element.value = mapOf(Pair("code", it.code),Pair("msg", it.errMsg))
    }
}
