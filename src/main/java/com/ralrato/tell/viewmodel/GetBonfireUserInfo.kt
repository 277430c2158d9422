/*
 * Both ids are nullable, but both are force-unwrapped, so a null argument throws
 * NullPointerException before any request.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestBonfireUserInfo(bonfireId: String?, userId: String?) = AppApi.getBonfireUserInfo(bonfireId!!, userId!!)
