/*
 * Starts loginRequest on the IO dispatcher within the receiving scope and returns its Deferred.
 */
package com.ralrato.tell

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

fun CoroutineScope.launchLogin(activity: MainActivity, userId: String) =
    async(Dispatchers.IO) { loginRequest(activity, userId) }
