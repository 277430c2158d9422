/*
 * Starts requestUserType on the IO dispatcher and returns its Deferred, which also waits for child
 * coroutines started inside it.
 */
package com.ralrato.tell

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

fun CoroutineScope.launchUserType(roomId: String, nativeUserId: String?) =
    async(Dispatchers.IO) { requestUserType(roomId, nativeUserId) }
