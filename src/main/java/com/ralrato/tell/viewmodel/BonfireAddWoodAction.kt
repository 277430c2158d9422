/*
 * Adds wood to a bonfire, then fetches its supported wood only if that succeeds. Both requests run
 * as chained flows on the IO dispatcher, and any error in the chain is mapped by ExceptionHandle
 * and posted to the view model's onError.
 */
package com.ralrato.tell.viewmodel

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

internal class BonfireAddWoodAction(
    private val viewModel: RoomViewModel,
    private val bonfireId: String,
    private val woodNum: String
) {
    suspend operator fun invoke() {
        viewModel.launchFlow { AppApi.bonfireAddWood(bonfireId, woodNum) }
            .flatMapConcat {
                if (it.isSuccess) {
                    viewModel.launchFlow { viewModel.getSupportWood(bonfireId) }
                } else {
                    // Throwing skips the second request and passes the response's code and message
                    // to the catch block below.
                    throw ResponseThrowable(it.code, it.msg)
                }
            }.flowOn(Dispatchers.IO).onCompletion {
                Log.e("----", "onCompletion处理完成")
            }.catch {
                val error = ExceptionHandle.handleException(it)
                viewModel.onError.value = ErrorBean(error.code, error.errMsg)
                LogUtils.d("catch=${error.code}: ${error.errMsg}")
            }.collect {
                Log.e("----", "collect处理完成")
            }
    }
}
