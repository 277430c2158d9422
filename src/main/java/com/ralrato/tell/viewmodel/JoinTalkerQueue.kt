/*
 * Forwards a prepared queue bean to AppApi.joinPourOut and returns its result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.network.http.api.AppApi

suspend fun requestJionTalkerQuequ(bean: JionTalkerQueueBean) = AppApi.joinPourOut(bean)
