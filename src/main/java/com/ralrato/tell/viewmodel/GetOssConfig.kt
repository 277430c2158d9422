/*
 * Suspends on TellApi.upload and stores the returned config in the caller's LiveData.
 */
package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ralrato.tell.model.OssConfigBean
import com.ralrato.tell.network.http.api.TellApi

suspend fun requestOssConfig(liveData: MutableLiveData<OssConfigBean>) {
    // Assigning value rather than calling postValue means this must run on the main thread.
    liveData.value = TellApi.upload()
}
