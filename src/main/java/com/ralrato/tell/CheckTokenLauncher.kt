/*
 * Starts checkTokenRequest on the IO dispatcher as a child of the receiving scope and returns its
 * Deferred.
 */
package com.ralrato.tell

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

fun CoroutineScope.launchCheckToken(activity: MainActivity) =
    async(Dispatchers.IO) { checkTokenRequest(activity) }
