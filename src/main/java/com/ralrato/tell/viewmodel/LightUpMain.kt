/*
 * Sends a prepared LightUpMainBean through AppApi.lightUpMain and suspends until it returns.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.LightUpMainBean
import com.ralrato.tell.network.http.api.AppApi

suspend fun requestLightUpMain(bean: LightUpMainBean) = AppApi.lightUpMain(bean)
