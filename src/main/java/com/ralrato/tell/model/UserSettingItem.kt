/*
 * Describes one setting: a String key paired with a Boolean value.
 */
package com.ralrato.tell.model

data class UserSettingItem(
    val key: String,
    val value: Boolean
)
