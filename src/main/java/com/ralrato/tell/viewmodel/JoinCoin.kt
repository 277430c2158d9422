package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

/**
 * @param userId 用户ID
 */
suspend fun requestJoinCoin(userId: String, isJoin: String, time: String, bonfireId: String) =
    AppApi.joinCoin(userId, isJoin, time, bonfireId)
