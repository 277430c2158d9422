/*
 * Passes the user id straight to AppApi.findRoomReward and returns its result unchanged.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestFindRoomReward(userID: String) = AppApi.findRoomReward(userID)
