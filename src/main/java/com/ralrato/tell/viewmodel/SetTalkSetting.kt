/*
 * Sends a LightUpBean to AppApi.upsertBofireUserSetUp; the block body has no return, so the
 * function yields Unit and drops that call's result.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.LightUpBean
import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestSetTalkSetting(bean: LightUpBean) {
    AppApi.upsertBofireUserSetUp(bean)
}
