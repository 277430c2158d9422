/*
 * Suspends while fetching the talk setting from AppApi and returns its result unchanged.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestTalkSetting() = AppApi.getTalkSetting()
