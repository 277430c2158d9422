/*
 * Hands the voice bean to AppApi.upsertVoiceSet and discards the response, so callers get no
 * success signal.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.ChangeVoiceBean
import com.ralrato.tell.network.http.api.AppApi

suspend fun requestSetVoiceSetting(bean: ChangeVoiceBean) {
    AppApi.upsertVoiceSet(bean)
}
