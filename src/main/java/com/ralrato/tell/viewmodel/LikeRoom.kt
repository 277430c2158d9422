/*
 * Passes a room id, which may be null, and a like flag to AppApi.likeRoom.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestLikeRoom(roomId: String?, isLike: String) = AppApi.likeRoom(roomId, isLike)
