package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import kotlin.jvm.internal.Ref

/**
 * Success callback: ignores the response and always publishes code 0 through the shared ref.
 */
class RoomViewModelPostFrom2(private val postForm:Ref.ObjectRef<MutableLiveData<Map<String, Any>>>):(Any?) -> Unit{
    override fun invoke(it: Any?) {
        postForm.element.value = mapOf(Pair("code", 0))
    }

}
