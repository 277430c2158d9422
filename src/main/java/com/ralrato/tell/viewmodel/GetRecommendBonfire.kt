/*
 * Suspends on AppApi.liveRecommend and puts only the response's data list into the caller's
 * LiveData, assigning value, which needs the main thread.
 */
package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ralrato.tell.model.RecommendBonfireBean
import com.ralrato.tell.network.http.api.AppApi

suspend fun requestRecommendBonfire(liveData: MutableLiveData<List<RecommendBonfireBean>>) {
    liveData.value = AppApi.liveRecommend().data
}
