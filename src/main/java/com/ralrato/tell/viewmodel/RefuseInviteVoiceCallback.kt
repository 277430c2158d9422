/*
 * A no-op handler that takes a nullable list of AuditListBean and discards it.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.model.AuditListBean

internal val refuseInviteVoiceCallback: (List<AuditListBean>?) -> Unit = { _ -> } //拒绝语音邀请回调
