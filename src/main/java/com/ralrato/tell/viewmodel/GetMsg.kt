package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

/**
 * Only bonfireId varies; "3", 30 and 0 are fixed on every call.
 */
suspend fun requestMsg(bonfireId: String) = AppApi.getMsg(bonfireId, "3",30, 0)
