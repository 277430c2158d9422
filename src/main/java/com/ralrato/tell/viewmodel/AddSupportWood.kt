/*
 * Suspends while fetching one bonfire's wood list through AppApi.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

/**
 * Every call passes the same fixed arguments, 100 and 0.
 */
suspend fun requestUserListSupportWood(bonfireId: String) = AppApi.addWoodList(
    bonfireId,
    100,
    0
)
