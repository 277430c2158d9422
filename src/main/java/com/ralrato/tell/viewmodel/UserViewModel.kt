/*
 * A view model that fetches recharge data and exposes it as LiveData: first-recharge info, the
 * shop list and the recharge history. Each request runs through a launch helper from
 * BaseViewModel. Placing an order chains order creation into a request for WeChat pay parameters,
 * then passes those parameters to the WeChat SDK through goWechatPay.
 */
package com.ralrato.tell.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.ralrato.tell.base.BaseViewModel
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.model.FirstPayBean
import com.ralrato.tell.model.PayBean
import com.ralrato.tell.model.PayHistoryItem
import com.ralrato.tell.model.ShopListBean
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.network.http.api.TellApi
import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable
import com.ralrato.tell.utils.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

class UserViewModel : BaseViewModel() {

    val mFirstPayBean = MutableLiveData<FirstPayBean>()
    val mShopListBean = MutableLiveData<ShopListBean>()
    val mPayHistoryBean = MutableLiveData<List<PayHistoryItem>>()
    fun firstRecharge() {
        launchOnlyresult(
            { AppApi.firstRecharge() },
            { data: FirstPayBean? ->
                mFirstPayBean.value = data
            },
            {
                //网络请求错误回调
            }
        )
    }

    /**
     * Returns the same LiveData on every call. If a list is already loaded, its value is set again
     * so observers receive it again; otherwise it is fetched. A null result leaves the value
     * unset, so the next call fetches again.
     */
    fun getShopList(): MutableLiveData<ShopListBean> {
        if (mShopListBean.value != null) {
            mShopListBean.value = mShopListBean.value
        } else {
            launchOnlyresult({ AppApi.getShopList("up", "wood", "100", "1") }, { rs: ShopListBean? ->
                if (rs != null) {
                    mShopListBean.value = rs
                }
            })
        }
        return mShopListBean
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    fun addOrder(context: Context,goodId: Long) {
        launchUI {
            launchFlow {
                AppApi.addOrder(goodId)
            }.flatMapConcat {
                if (it.isSuccess) {
                    launchFlow {
                        // If orderId is null, let yields null instead of calling goWechatPay, so
                        // the collector below checks for null.
                        it.data.orderId?.let { id ->
                            AppApi.goWechatPay(id)
                        }
                    }
                } else {
                    throw ResponseThrowable(it.code, it.msg)
                }
            }
                .flowOn(Dispatchers.IO)
                .onCompletion {
                    DialogManager.hideLoading()
                    Log.e("----", "onCompletion处理完成")
                }
                .catch { e ->
                    val error = ExceptionHandle.handleException(e)
                    LogUtils.d(error.code.toString() + ": " + error.errMsg)
                }

                //collect是最后的操作，名称为末端操作符 不处理处理异常，异常会由上一级操作所处理
                .collect {
                    if (it!=null) {
                        if (it.data != null) {
                            goWechatPay(context, it.data)
                        }
                    }
                    Log.e("----", "collect处理完成")
                }
        }
    }

    /**
     * Copies each PayBean field into a PayReq. The timestamp becomes a String because PayReq
     * stores it as one. Any exception while creating the API or sending is posted to onError with
     * code -1.
     */
    private fun goWechatPay(context: Context, data: PayBean) {
        Logger.i("调起微信支付===》")
        try {
            val msgApi = WXAPIFactory.createWXAPI(context, data.appid)
            val request = PayReq()
            request.appId = data.appid
            request.partnerId = data.partnerid
            request.prepayId = data.prepayid
            request.nonceStr = data.noncestr
            request.timeStamp = data.timestamp.toString()
            request.packageValue = data.packageX
            request.sign = data.sign
            msgApi.sendReq(request)
        } catch (e: java.lang.Exception) {
            onError.value = ErrorBean(-1, e.message.toString())
            Log.e("---","微信支付异常===》"+e.message)
        }
    }

    fun rechargeHistory() {
        launchGo({
            val bean = TellApi.recordHistory()
            // An unsuccessful response leaves the previous history in place.
            if (bean.success) {
                mPayHistoryBean.value = bean.data
            }
        })

    }
}
