/*
 * Fetches the mail list from AppApi, always with the fixed type "STORY".
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestMailList() = AppApi.mailList("STORY")
