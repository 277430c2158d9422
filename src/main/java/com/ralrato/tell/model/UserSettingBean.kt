/*
 * Wraps a list of key-to-Boolean setting items together with a success flag.
 */
package com.ralrato.tell.model

data class UserSettingBean(
    val data: List<UserSettingItem>,
    val success: Boolean
)
