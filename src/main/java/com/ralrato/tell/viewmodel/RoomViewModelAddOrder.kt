/*
 * Places an order for one good and, if that call succeeds, requests WeChat payment for the
 * returned order id, then hands the payment data to the view model. The two requests run in strict
 * sequence through flatMapConcat.
 */
package com.ralrato.tell.viewmodel

import android.content.Context
import android.util.Log

import com.blankj.utilcode.util.LogUtils
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

internal class RoomViewModelAddOrder(
    private val model: RoomViewModel,
    private val goodId: Long,
    private val context: Context,
) {

    suspend fun execute() {
        model.launchFlow { AppApi.addOrder(goodId) }
            .flatMapConcat { response ->
                if (!response.isSuccess) {
                    // A failed order response becomes an exception, which skips the payment
                    // request and goes to catch.
                    throw ResponseThrowable(response.code, response.msg)
                } else {
                    model.launchFlow {
                        // If orderId is missing, the block yields null instead of requesting
                        // payment.
                        AppApi.goWechatPay(response.data.orderId ?: return@launchFlow null)
                    }
                }
            }
            .flowOn(Dispatchers.IO)
            .onCompletion {
                // Runs after both success and failure, so the loading dialog is always hidden.
                DialogManager.hideLoading()
                Log.e("----", "onCompletion处理完成")
            }
            .catch {
                // Errors are only converted and logged, so execute returns normally.
                val error = ExceptionHandle.handleException(it)
                LogUtils.d("${error.code}: ${error.errMsg}")
            }
            .collect {
                // Payment starts only when both the response and its data are non-null.
                if (null != it) {
                    it.data?.let {
                        model.goWechatPay(context, it)
                    }
                }
                Log.e("----", "collect处理完成")
            }
    }

}
