/*
 * Hands a SeekUpdateBean unchanged to AppApi.seekUpdate and returns what that suspending call
 * yields.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.SeekUpdateBean
import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestSeekUpdate(bean: SeekUpdateBean) =
    AppApi.seekUpdate(bean)
