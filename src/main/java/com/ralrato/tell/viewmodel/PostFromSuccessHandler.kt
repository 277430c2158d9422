/*
 * Callback that ignores its argument and sets a map holding only code 0 on the referenced
 * LiveData.
 */
package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import kotlin.jvm.internal.Ref

class PostFromSuccessHandler(private val result:Ref.ObjectRef<MutableLiveData<Map<String, Any>>>):(Any?) -> Unit{
    override fun invoke(it: Any?) {
        // There is no "msg" key, unlike the map from PostFromErrorHandler.
        result.element.value = mapOf(Pair("code", 0))
    }

}
