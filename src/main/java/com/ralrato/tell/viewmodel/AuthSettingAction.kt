/*
 * Sends the stored room user setting bean through AppApi.authSetting when invoked.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.RoomUserSettingBean
import com.ralrato.tell.network.http.api.AppApi

internal class AuthSettingAction(private val bean: RoomUserSettingBean) {
        suspend operator fun invoke() = AppApi.authSetting(bean)
}
