/*
 * Requests the shop list with four fixed string arguments that callers cannot change.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestShopList() = AppApi.getShopList("up", "wood", "100", "1")
