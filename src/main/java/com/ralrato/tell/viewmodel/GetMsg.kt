package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

/**
 * Only bonfireId varies; "2", 30 and 0 are fixed on every call.
 */
suspend fun getMsg(bonfireId: String) = AppApi.getMsg(bonfireId, "2",30, 0)
