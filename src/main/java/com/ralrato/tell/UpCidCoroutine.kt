/*
 * Registers the push client id with the server on the IO dispatcher and sets the activity's
 * isUpCid flag when the reply code is 0.
 */
package com.ralrato.tell

import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal fun CoroutineScope.upCidCoroutine(activity: MainActivity) = async(Dispatchers.IO) {
    try {
        val result = AppApi.regIdOrCltId(AppConstant.GETUI_CID)
        if (result.code == 0) {
            if (!activity.isUpCid) {
                activity.isUpCid = true
            }
        }
    } catch (e: Exception) {
        // Failures are only logged, leaving isUpCid unchanged.
        Logger.e("------请求错误=${e.message}")
    }
}
