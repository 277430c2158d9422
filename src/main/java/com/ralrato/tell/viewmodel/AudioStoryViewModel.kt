/*
 * Wraps the app's bonfire, shop and payment API calls for screens, exposing each result through a
 * LiveData field that the caller observes. Most methods start a request with launchOnlyresult and,
 * on success, write the response into their matching field. Several methods also return that field
 * so the caller can observe it directly. The addOrder method is the exception: it chains order
 * creation into a WeChat payment request inside a coroutine flow, then hands the payment
 * parameters to the WeChat SDK.
 */
package com.ralrato.tell.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.ralrato.tell.base.BaseViewModel
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.BornfireInfoBean
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.model.FirstPayBean
import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.model.JoinCoinBean
import com.ralrato.tell.model.LightUpBean
import com.ralrato.tell.model.LightUpSettinBean
import com.ralrato.tell.model.PayBean
import com.ralrato.tell.model.ShopListBean
import com.ralrato.tell.network.http.api.AppApi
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

class AudioStoryViewModel : BaseViewModel() {
    //主题
    val mBornfireInfoBean = MutableLiveData<BornfireInfoBean>()

    //点亮篝火信息
    val mLightUpBean = MutableLiveData<LightUpSettinBean>()

    //加入篝火信息
    val mJoinCoinBean = MutableLiveData<JoinCoinBean>()

    //加入篝火队列
    val mJoinPourOut = MutableLiveData<Map<String, Any?>>()

    //引灯列表
    val mShopListBean = MutableLiveData<ShopListBean>()

    val mFirstPayBean = MutableLiveData<FirstPayBean>()


    /**
     * Runs two requests in order. The first creates an order for goodId; if it succeeds, its
     * orderId is used to fetch WeChat payment parameters. A failed first response is thrown as
     * ResponseThrowable. The catch below only logs that error, so the caller gets no error value.
     */
    @FlowPreview
    @ExperimentalCoroutinesApi
    fun addOrder(context: Context, goodId: Long) {
        launchUI {
            val flow = launchFlow {
                AppApi.addOrder(goodId)
            }.flatMapConcat {
                if (it.isSuccess()) {
                    launchFlow {
                        // When orderId is null, this inner flow emits null, which collect skips
                        // through its null-safe call.
                        it.data.orderId?.let { orderId -> AppApi.goWechatPay(orderId) }
                    }
                } else {
                    throw ResponseThrowable(it.code, it.msg)
                }
            }.flowOn(Dispatchers.IO)
                .onCompletion {
                    DialogManager.hideLoading()
                    // 可以在这里处理所有请求完成后的逻辑
                    Log.e("----","onCompletion处理完成")
                }.catch { e ->
                    val error = ExceptionHandle.handleException(e)
                    LogUtils.d("${error.code}: ${error.errMsg}")
                }
            flow.collect {
                it?.data?.let { payBean ->
                    goWechatPay(context, payBean)
                }
                Log.e("----","collect处理完成")
            }
        }
    }


    /**
     * Copies each PayBean field into a PayReq and sends it through an API instance created with
     * the same appid. Any exception is only logged.
     */
    private fun goWechatPay(context: Context, data: PayBean) {
        Logger.i("调起微信支付===》")
        try {
            val iwxapi = WXAPIFactory.createWXAPI(context, data.appid)
            val payRequest = PayReq()
            payRequest.appId = data.appid
            payRequest.partnerId = data.partnerid
            payRequest.prepayId = data.prepayid
            payRequest.nonceStr = data.noncestr
            payRequest.timeStamp = data.timestamp.toString() + ""
            payRequest.packageValue = data.packageX
            payRequest.sign = data.sign
            iwxapi.sendReq(payRequest)

        } catch (e: Exception) {
            Log.e("---", "微信支付异常===》${e.message}")
        }

    }


    /**
     *  获取商店引灯列表
     */
    fun getShopList(): MutableLiveData<ShopListBean> {
        // After the first successful load, this reassigns the cached value to notify observers
        // again instead of refetching.
        if (mShopListBean.value != null) {
            mShopListBean.value = mShopListBean.value
        } else {
            launchOnlyresult(
                {
                    AppApi.getShopList("up", "wood", "100", "1")
                },
                {
                    // A null response leaves the field null, so the next call sends the request
                    // again.
                    if (it == null) return@launchOnlyresult
                    mShopListBean.value = it
                },
            )
        }
        return mShopListBean
    }

    /**
     * 点亮用户创建篝火
     */
    fun lightUpBorid(bean: LightUpBean): MutableLiveData<BornfireInfoBean> {
        launchOnlyresult({
            AppApi.lightUp(bean)
        }, {
            mBornfireInfoBean.value = it
        }, {
            // Failures go to the shared onError field, not to mBornfireInfoBean.
            onError.value = ErrorBean(it.code, it.errMsg)
        })
        return mBornfireInfoBean
    }


    /**
     * 加入创建者篝火队列
     */
    fun jionTalkerQueque(bean: JionTalkerQueueBean) {
        launchOnlyresult({
            AppApi.joinPourOut(bean)
        }, {
            // On success the map holds only "code". On failure it also holds "msg", so observers
            // tell the two apart by the code value.
            mJoinPourOut.value = mapOf("code" to successCode)
        }, {
            mJoinPourOut.value = mapOf("code" to it.code, "msg" to it.errMsg)
        })
    }


    /**
     * 获取用户点亮篝火设置信息
     */
    fun getTalkSetting(): MutableLiveData<LightUpSettinBean> {
        // The empty error handler ignores failures, so mLightUpBean keeps its previous value.
        launchOnlyresult({
            AppApi.getTalkSetting()
        }, {
            mLightUpBean.value = it
        }, {})
        return mLightUpBean
    }

    /**
     * 加入篝火
     */
    fun joinCoin(userId: String, bonfireId: String, isJoin: String?, time: String): MutableLiveData<JoinCoinBean> {
        launchOnlyresult({
            // The API takes isJoin and time before bonfireId, which is not the order of this
            // method's parameters.
            AppApi.joinCoin(userId, isJoin, time, bonfireId)
        }, {
            mJoinCoinBean.value = it
        })
        return mJoinCoinBean
    }

    /**
     * 设置用户点亮篝火设置信息
     */
    fun setTalkSetting(bean: LightUpBean) {
        // The response is not stored in any field, so callers cannot observe whether the update
        // succeeded.
        launchGo({
            AppApi.upsertBofireUserSetUp(bean)
        })
    }

    /**
     * 首充信息
     */
    fun firstRecharge() {
        // As in getTalkSetting, failures are ignored and mFirstPayBean keeps its previous value.
        launchOnlyresult({
            AppApi.firstRecharge()
        }, {
            mFirstPayBean.value = it
        }, {})
    }

}
