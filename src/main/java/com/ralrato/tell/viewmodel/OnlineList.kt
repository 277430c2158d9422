/*
 * Suspends while AppApi fetches the online list for the given bonfireId.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestOnlineList(bonfireId: String) = AppApi.onlineList(bonfireId)
