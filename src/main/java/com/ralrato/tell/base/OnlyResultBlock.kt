package com.ralrato.tell.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves the request onto the IO dispatcher; the block may return null.
 */
internal suspend fun CoroutineScope.onlyResultBlock(block: suspend CoroutineScope.() -> IBaseResponse?) =
    withContext(Dispatchers.IO) {
        block()
    }
