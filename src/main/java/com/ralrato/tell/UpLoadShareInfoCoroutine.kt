/*
 * Sends the given app data to the share endpoint on the IO dispatcher and ignores any exception
 * the call throws.
 */
package com.ralrato.tell

import com.ralrato.tell.network.http.api.TellApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal fun CoroutineScope.upLoadShareInfoCoroutine(appData: String) = async(Dispatchers.IO) {
    try {
        TellApi.upLoadShare(appData)
    } catch (e: Exception) {

    }
}
