/*
 * A suspending pass-through that hands a SeekAddBean unchanged to AppApi.seekAdd and returns that
 * call's result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.SeekAddBean
import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestSeekAdd(bean: SeekAddBean) =
    AppApi.seekAdd(bean)
