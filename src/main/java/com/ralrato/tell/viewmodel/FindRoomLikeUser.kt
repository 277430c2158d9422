/*
 * Fetches the room like-user list through AppApi, always passing 100 and 0 after the room id.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestFindRoomLikeUser(roomId: String) = AppApi.findRoomLikeUser(roomId, 100, 0)
