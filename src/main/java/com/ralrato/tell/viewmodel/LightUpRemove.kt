/*
 * Suspends while calling AppApi.lightUpRemove with one bonfire id and returns its result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestLightUpRemove(bonfireId: String) = AppApi.lightUpRemove(bonfireId)
