package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ralrato.tell.model.RecommendBonfireBean
import com.ralrato.tell.network.http.api.AppApi

/**
 * Publishes only the response's data; the main-thread rule for value applies here too.
 */
suspend fun requestRecommendBonfire(date: MutableLiveData<List<RecommendBonfireBean>>) {
    date.value = AppApi.liveRecommend().data
}
