/*
 * Error callback that turns a ResponseThrowable into a map with the keys code and msg, then
 * publishes that map to the LiveData it was given.
 */
package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ralrato.tell.network.http.helper.ResponseThrowable

internal class UpdateChangeOfVoiceErrorHandler(
    private val updateBean: MutableLiveData<Map<String, Any?>>
) : Function1<ResponseThrowable, Unit> {
        override fun invoke(it: ResponseThrowable) {
            // Assigning value directly requires the main thread, so this handler must be invoked
            // there.
            updateBean.value = mapOf(
                Pair("code",it.code),
                Pair("msg",it.errMsg)
            )
        }
    }
