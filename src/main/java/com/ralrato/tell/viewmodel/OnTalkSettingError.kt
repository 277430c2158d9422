/*
 * Takes a ResponseThrowable and returns at once, so neither state nor caller sees it.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.helper.ResponseThrowable

fun onTalkSettingError(it: ResponseThrowable) {
    // Errors are ignored.
}
