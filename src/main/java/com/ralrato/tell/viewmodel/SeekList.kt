/*
 * Suspends while AppApi.seekList runs for one bonfire id, and returns its result as it comes.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestSeekList(bonfireId: String) =
    AppApi.seekList(bonfireId)
