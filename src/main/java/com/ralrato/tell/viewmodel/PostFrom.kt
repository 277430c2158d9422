/*
 * Submits a PostFormBean through AppApi.postFrom, returning whatever that suspending call returns.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.PostFormBean
import com.ralrato.tell.network.http.api.AppApi

suspend fun requestPostFrom(bean: PostFormBean) = AppApi.postFrom(bean)
