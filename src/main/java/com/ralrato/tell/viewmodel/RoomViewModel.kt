/*
 * Backs a voice room screen: each public method starts a coroutine through a BaseViewModel
 * launcher, calls an AppApi or TellApi endpoint (directly or through a request helper), and
 * publishes the outcome into a LiveData the UI observes. Most outcomes go into shared fields that
 * every call of the same method overwrites, so observers see only the latest result. postFrom,
 * updateChangeOfVoice, getOssConfig and getRecommendBonfire instead return a fresh LiveData per
 * call. Status-only calls publish a Map whose "code" is successCode or the failure code, often
 * with "msg" and with echoed arguments that let one observer tell calls apart.
 */
package com.ralrato.tell.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ralrato.tell.AppConstant
import com.ralrato.tell.base.BaseViewModel
import com.ralrato.tell.model.AuditListBean
import com.ralrato.tell.model.BonfireBean
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.model.BornAllInfoBean
import com.ralrato.tell.model.ChangeVoiceBean
import com.ralrato.tell.model.ConsultationListBean
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.model.FirstPayBean
import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.model.JoinCoinBean
import com.ralrato.tell.model.LightUpBean
import com.ralrato.tell.model.LightUpMainBean
import com.ralrato.tell.model.LightUpSettinBean
import com.ralrato.tell.model.LikeRoomListBean
import com.ralrato.tell.model.LoginBean
import com.ralrato.tell.model.OssConfigBean
import com.ralrato.tell.model.PayBean
import com.ralrato.tell.model.PostFormBean
import com.ralrato.tell.model.RecommendBonfireBean
import com.ralrato.tell.model.RoomCloseBean
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.model.RoomUserSettingBean
import com.ralrato.tell.model.SeekAddBean
import com.ralrato.tell.model.SeekUpdateBean
import com.ralrato.tell.model.ShopListBean
import com.ralrato.tell.model.TalkerListBean
import com.ralrato.tell.model.UserListBean
import com.ralrato.tell.model.UserSettingItem
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.network.http.BaseResult
import com.ralrato.tell.network.http.api.AppApi
import com.ralrato.tell.network.http.api.TellApi
import com.ralrato.tell.utils.DeviceUtil
import com.ralrato.tell.utils.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import org.json.JSONObject

/**
 * Relies on BaseViewModel for launchGo, launchGoNotToast, launchUI, launchOnlyresult, successCode
 * and onError. In launchOnlyresult the first lambda makes the request, the second receives the
 * result, and the optional third receives a failure carrying code and errMsg.
 */
class RoomViewModel : BaseViewModel() {


    val mShopListBean = MutableLiveData<ShopListBean>()
    /**
     * Written by joinBornfire: only "code" on success, "code" and "msg" on failure.
     */
    val mBornfireInfoBean = MutableLiveData<Map<String, Any>>()
    /**
     * Written by lightUpMain with only a "code" key, even on failure, so no error text reaches
     * observers.
     */
    val mLightUpMainBean = MutableLiveData<Map<String, Any>>()
    val mRoomInfoBean = MutableLiveData<RoomInfoBean>()

    /**
     * Written by outBonfire; "bonfireAct" is echoed on both success and failure.
     */
    val mOutBonfire = MutableLiveData<Map<String, Any>>()

    //取消通话
    val mCancelCall = MutableLiveData<Map<String, Any>>()

    //下麦
    val mOutPourOut = MutableLiveData<Map<String, Any>>()

    //下麦
    val mOutPourOutAll = MutableLiveData<Map<String, Any>>()

    //下留言
    val mOutVoice = MutableLiveData<Map<String, Any>>()

    //mua话筒
    val mAboveVoice = MutableLiveData<Map<String, Any>>()

    //上麦
    val mJoinPourOut = MutableLiveData<Map<String, Any>>()
    /**
     * Written by isScore: "code", "msg", the response data under "score", and the caller's
     * isFinish flag.
     */
    val mIsScore = MutableLiveData<Map<String, Any>>()
    val mScore = MutableLiveData<Map<String, Any>>()
    val mRoomSetting = MutableLiveData<Map<String, Any>>()
    val mStopOutPourOut = MutableLiveData<Map<String, Any>>()
    val mAddPourOutTime = MutableLiveData<Map<String, Any>>()
    val mUserInfo = MutableLiveData<RoomInfoBean.UsersBean>()
    val mSupprotWoodBean = MutableLiveData<List<BornAllInfoBean>>()
    val mTalkerQueueList = MutableLiveData<TalkerListBean>()
    val mBonfireStatus = MutableLiveData<BonfireBean>()
    /**
     * Holds the whole BaseResult from closeBonfire, not just its data, so observers must read the
     * code themselves to tell success from failure.
     */
    val mRoomCloseBean = MutableLiveData<BaseResult<RoomCloseBean>>()
    val mSeekList = MutableLiveData<List<ConsultationListBean>>()
    val mMailList = MutableLiveData<List<ConsultationListBean>>()
    val mOnlineList = MutableLiveData<List<BorfireUserQueueBean>>()

    //在线人员
    val mUserListBean = MutableLiveData<UserListBean>()
    //房间礼物排行
    val mRoomRewardList = MutableLiveData<List<BorfireUserQueueBean>>()
    //在线用户加盖礼物队列
    val mUserListSupprotWoodBean = MutableLiveData<List<BornAllInfoBean>>()
    //历史弹幕队列
    val mMsgHistory = MutableLiveData<List<WebSocketMsgBean>>()
    //铁权限
    val mLightUpBean = MutableLiveData<LightUpSettinBean>()
    //支付金币
    val mJoinCoinBean = MutableLiveData<JoinCoinBean>()
    //重连返回
    val mLoginBean = MutableLiveData<LoginBean>()
    //点赞房间

    val mLikeBean = MutableLiveData<Map<String, Any>>()
    //房间点赞用户列表
    val mLikeRoomList = MutableLiveData<List<LikeRoomListBean>>()

    //房间审核
    val mAuditListBean = MutableLiveData<List<AuditListBean>>()

    //开始|暂停语音播放
    val mVoiceSpeack = MutableLiveData<Map<String, Any>>()

    /**
     * Filled by firstRecharge with the response data as returned, with no check of the result
     * code.
     */
    val mFirstPayBean = MutableLiveData<FirstPayBean>()
    /**
     * Must be assigned before its first read; nothing in this class assigns it, and an early read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var roomId: String


    /**
     * Written by inviteVoice with the raw result code and msg, whether or not the call succeeded.
     */
    val mInviteBean = MutableLiveData<Map<String, Any>>()


    fun firstRecharge() {

        // Posts the data field without looking at the result code, so a failed response still
        // overwrites the previous value.
        launchGo {
            mFirstPayBean.value = AppApi.firstRecharge().data
        }
    }

    fun setTalkSetting(bean: LightUpBean) {
        launchGo {
            requestSetTalkSetting(bean)
        }
    }

    fun setVoiceSetting(bean: ChangeVoiceBean) {
        launchGo {
            requestSetVoiceSetting(bean)
        }
    }

    /**
     * The failure lambda is empty, so an error leaves mLightUpBean holding its previous value;
     * callers observe the returned field and get an update only on success.
     */
    fun getTalkSetting(): MutableLiveData<LightUpSettinBean> {
        launchOnlyresult(
            {
                requestTalkSetting()
            },
            {
                mLightUpBean.value = it
            },
            {
            }
        )
        return mLightUpBean
    }

    fun joinCoin(
        userId: String,
        bonfireId: String,
        isJoin: String,
        time: String
    ): MutableLiveData<JoinCoinBean> {
        // The argument order changes here: requestJoinCoin takes isJoin and time before bonfireId.
        // There is no failure lambda, so mJoinCoinBean changes only on success.
        launchOnlyresult(
            {
                requestJoinCoin(userId, isJoin, time, bonfireId)
            },
            {
                mJoinCoinBean.value = it
            }
        )
        return mJoinCoinBean
    }

    fun getShopList(): MutableLiveData<ShopListBean> {
        // Acts as a cache: once a list is held, no request is made. Reassigning the same value
        // makes LiveData dispatch it again to active observers, so a new caller still gets a
        // callback.
        if (mShopListBean.value != null) {
            mShopListBean.value = mShopListBean.value
        } else {
            // Null results are dropped, so a fetch that returns no data never clears a cached
            // list.
            launchOnlyresult(
                { requestShopList() },
                { if (it != null) mShopListBean.value = it }
            )
        }
        return mShopListBean
    }

    /**
     * 加入火堆
     */
    fun joinBornfire(bonfireId: String) {
        // Outcome goes to mBornfireInfoBean; on failure the map carries the server code and
        // errMsg.
        launchOnlyresult(
            { requestJoinBornfire(bonfireId) },
            { mBornfireInfoBean.value = mapOf("code" to successCode) },
            { mBornfireInfoBean.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    /**
     * 透传列表
     */
    fun bonfirePourOutUsers(bonfireId: String): MutableLiveData<TalkerListBean> {
        // Only successes reach mTalkerQueueList; a failure leaves the previous queue in place.
        launchOnlyresult(
            { requestBonfirePourOutUsers(bonfireId) },
            { mTalkerQueueList.value = it }
        )
        return mTalkerQueueList
    }

    private suspend fun requestBonfirePourOutUsers(bonfireId: String) = BonfirePourOutUsersAction(bonfireId)()

    /**
     * 发消息
     */
    fun sendMsg(bonfireId: String, msg: String) {
        // Success is only logged and nothing is published, so the UI learns of neither success nor
        // failure from this call.
        launchOnlyresult(
            { requestSendMsg(bonfireId, msg) },
            { Logger.i("发送成功") }
        )
    }

    /**
     * 充值
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    fun addOrder(context: Context, goodId: Long) {
        // Uses launchUI instead of launchOnlyresult; any result handling happens inside the order
        // action.
        launchUI {
            requestAddOrder(goodId, context)
        }
    }

    /**
     * Hands this view model, the goods id and the context to RoomViewModelAddOrder and runs it.
     */
    private suspend fun requestAddOrder(goodId: Long, context: Context) = RoomViewModelAddOrder(this, goodId, context).execute()


    /**
     * 调起微信支付
     */
    internal fun goWechatPay(context: Context, data: PayBean) {
        Logger.i("调起微信支付===》")
        try {
            // The same appid from the PayBean is used both to create the API instance and as the
            // request's appId.
            val iwxapi: IWXAPI =
                WXAPIFactory.createWXAPI(context, data.appid)
            val payRequest = PayReq()
            payRequest.appId = data.appid
            payRequest.partnerId = data.partnerid
            payRequest.prepayId = data.prepayid
            payRequest.nonceStr = data.noncestr
            // Converted through a string template because PayReq.timeStamp is a String field.
            payRequest.timeStamp = "${data.timestamp}"
            payRequest.packageValue = data.packageX
            payRequest.sign = data.sign
            // The boolean returned by sendReq is not checked, so a request the SDK refuses raises
            // no error here.
            iwxapi.sendReq(payRequest)
        } catch (ex: Exception) {
            // Any exception while creating the API or sending is published on onError with code -1
            // and also logged.
            onError.value = ErrorBean(-1, ex.message.toString())
            Log.e("---", "微信支付异常===》" + ex.message)

        }
    }

    /**
     * 点火
     */
    fun lightUpMain(bean: LightUpMainBean): MutableLiveData<Map<String, Any>> {
        // Returns the shared mLightUpMainBean; both branches write only a code.
        launchOnlyresult(
            { requestLightUpMain(bean) },
            { mLightUpMainBean.value = mapOf("code" to successCode) },
            { mLightUpMainBean.value = mapOf("code" to it.code) }
        )
        return mLightUpMainBean
    }

    fun bonfireInfo(bonfireId: String): MutableLiveData<RoomInfoBean> {
        // Failures go to the shared onError channel, not to mRoomInfoBean, so room observers see
        // only successful loads.
        launchOnlyresult(
            { requestBonfireInfo(bonfireId) },
            {
                mRoomInfoBean.value = it
            },
            {
                onError.value = ErrorBean(it.code, it.errMsg)
            }
        )
        return mRoomInfoBean
    }

    private suspend fun requestBonfireInfo(bonfireId: String) = BonfireInfoAction(bonfireId)()


    //MUA |
    fun aboveVoice(bonfireId: String, role: String) {
        // Publishes to mAboveVoice with successCode, or with the failure code and errMsg.
        launchOnlyresult(
            { requestAboveVoice(bonfireId, role) },
            { mAboveVoice.value = mapOf("code" to successCode) },
            { mAboveVoice.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    private suspend fun requestAboveVoice(bonfireId: String, role: String) = RoomViewModelAboveVoice(bonfireId, role).execute()

    //获取对应的成员信息
    fun getBonfireUserInfo(bonfireId: String?, userId: String?): MutableLiveData<RoomInfoBean.UsersBean> {
        // No failure lambda; on error mUserInfo keeps the previously loaded member.
        launchOnlyresult(
            { requestBonfireUserInfo(bonfireId, userId) },
            { mUserInfo.value = it }
        )
        return mUserInfo
    }

    //下麦
    fun outVoice(
        bonfireId: String,
        userId: String,
        bonfireAct: String,
        isRt: String,
        isFinish: Boolean = false,
        reason: String = ""

    ) {

        // isFinish and bonfireAct are not sent to the server; they are echoed into both the
        // success and failure maps so the observer knows which exit this was. reason defaults to
        // an empty string.
        launchOnlyresult(
            { requestOutVoice(bonfireId, userId, bonfireAct, isRt, reason) },
            { mOutVoice.value = mapOf("code" to successCode, "isFinish" to isFinish, "bonfireAct" to bonfireAct) },
            { mOutVoice.value = mapOf("code" to it.code, "msg" to it.errMsg, "isFinish" to isFinish, "bonfireAct" to bonfireAct) }
        )
    }

    //下余额
    fun outBonfire(bonfireId: String, userId: String, bonfireAct: String, isFinish: Boolean = false) {
        // bonfireAct is echoed so a single observer of mOutBonfire can tell which action finished.
        launchOnlyresult(
            { requestOutBonfire(bonfireId, userId, bonfireAct) },
            { mOutBonfire.value = mapOf("code" to successCode, "bonfireAct" to bonfireAct) },
            { mOutBonfire.value = mapOf("code" to it.code, "msg" to it.errMsg, "bonfireAct" to bonfireAct) }
        )
    }


    //下麦
    fun outPourOut(bonfireId: String, userId: String, bonfireAct: String, isRt: String, reason: String = "", isFinish: Boolean = false, isTalkList: Boolean = false) {
        // requestOutPourOut takes isRt before reason. isFinish, bonfireAct and isTalkList are
        // echoed in both branches, which lets the talk list view and the room view share
        // mOutPourOut.
        launchOnlyresult(
            { requestOutPourOut(bonfireId, userId, bonfireAct, isRt, reason) },
            {
                mOutPourOut.value = mapOf("code" to successCode, "isFinish" to isFinish, "bonfireAct" to bonfireAct, "isTalkList" to isTalkList)
            },
            { mOutPourOut.value = mapOf("code" to it.code, "msg" to it.errMsg, "isFinish" to isFinish, "bonfireAct" to bonfireAct, "isTalkList" to isTalkList) }
        )
    }

    /**
     * 收听吹风
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    fun voiceExit(bonfireId: String, userId: String, bonfireAct: String, isRt: String) {
        // Like addOrder, runs through launchUI with result handling left to the request.
        launchUI { requestVoiceExit(bonfireId, userId, bonfireAct, isRt) }

    }

    /**
     * 结束
     */
    fun closeBonfire(bonfireId: String) {
        launchGo {
            // Publishes the full BaseResult; see mRoomCloseBean.
            mRoomCloseBean.value = AppApi.closeVoice(bonfireId)
        }
    }

    /**
     * 取消等待响应
     */
    fun lightUpRemove(bonfireId: String) {
        // Publishes to mCancelCall, not to a field named after this method.
        launchOnlyresult(
            { requestLightUpRemove(bonfireId) },
            { mCancelCall.value = mapOf("code" to successCode) },
            { mCancelCall.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    /**
     * 加盖感谢礼物队列
     */
    fun getSupportWood(bonfireId: String) {
        // Only successful lists are published to mSupprotWoodBean.
        launchOnlyresult(
            { requestSupportWood(bonfireId) },
            { mSupprotWoodBean.value = it }
        )
    }

    /**
     * 在线用户加盖礼物队列
     * RoomViewModel.mUserListSupprotWoodBean
     */
    fun getUserListSupportWood(bonfireId: String) {
        // Uses its own request and its own field, so this list and getSupportWood's never
        // overwrite each other.
        launchOnlyresult(
            { requestUserListSupportWood(bonfireId) },
            { mUserListSupprotWoodBean.value = it }
        )
    }

    /**
     * 获取留言
     */
    fun getMsg(bonfireId: String) {
        // Publishes the history to mMsgHistory on success only.
        launchOnlyresult(
            { requestMsg(bonfireId) },
            { mMsgHistory.value = it }
        )
    }


    /**
     * 加柴
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    fun bonfireAddWood(bonfireId: String, woodNum: String) {
        launchUI {
            requestBonfireAddWood(bonfireId, woodNum)
        }
    }

    /**
     * Passes this view model to BonfireAddWoodAction together with the bonfire id and the amount,
     * which stays a String.
     */
    private suspend fun requestBonfireAddWood(bonfireId: String, woodNum: String) = BonfireAddWoodAction(this, bonfireId, woodNum)()

    /**
     * 队列管理
     */
    fun jionTalkerQuequ(bean: JionTalkerQueueBean, isTalkList: Boolean = false) {
        // isTalkList is echoed in both branches so observers of mJoinPourOut can tell where the
        // request came from.
        launchOnlyresult(
            { requestJionTalkerQuequ(bean) },
            { mJoinPourOut.value = mapOf("code" to successCode, "isTalkList" to isTalkList) },
            { mJoinPourOut.value = mapOf("code" to it.code, "msg" to it.errMsg, "isTalkList" to isTalkList) }
        )
    }

    /**
     * 获取火堆状况
     */
    fun bonfireStatus(): MutableLiveData<BonfireBean> {
        launchGo {
            // Takes no bonfire id; posts the data field without a code check.
            mBonfireStatus.value = AppApi.bonfireStatus().data
        }
        return mBonfireStatus
    }

    /**
     * 查询是否已评分
     */
    fun isScore(bonfireId: String?, isFinish: Boolean = false) {
        launchGo {
            // bonfireId must be non-null: the !! throws NullPointerException before any request is
            // made.
            val result = AppApi.isScore(bonfireId!!)
            // The result code is copied as-is, so observers see failure codes through this same
            // map; "score" is the raw data.
            mIsScore.value = mapOf("code" to result.code, "msg" to result.msg, "score" to result.data, "isFinish" to isFinish)
        }
    }

    /**
     * 评分
     */
    fun score(bonfireId: String, score: Float) {
        // The score is passed as a Float; the outcome goes to mScore.
        launchOnlyresult(
            { requestScore(bonfireId, score) },
            { mScore.value = mapOf("code" to successCode) },
            { mScore.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    /**
     * 房间设置
     */
    fun authSetting(bean: RoomUserSettingBean) {
        // Outcome goes to mRoomSetting as a code map.
        launchOnlyresult(
            { requestAuthSetting(bean) },
            { mRoomSetting.value = mapOf("code" to successCode) },
            { mRoomSetting.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    private suspend fun requestAuthSetting(bean: RoomUserSettingBean) = AuthSettingAction(bean)()

    fun seekList(bonfireId: String) {
        // Publishes to mSeekList only on success.
        launchOnlyresult(
            { requestSeekList(bonfireId) },
            { mSeekList.value = it }
        )
    }

    /**
     * 邮件列表
     */
    fun mailList() {
        // Takes no room id; publishes to mMailList only on success.
        launchOnlyresult(
            { requestMailList() },
            { mMailList.value = it }
        )
    }

    /**
     * 添加心愿单
     */
    fun seekAdd(bean: SeekAddBean) {
        // Success is only logged; no LiveData is updated.
        launchOnlyresult(
            { requestSeekAdd(bean) },
            { Logger.i("添加心愿单成功===》") }
        )
    }

    /**
     * 更新心愿单
     */
    fun seekUpdate(bean: SeekUpdateBean) {
        launchOnlyresult(
            { requestSeekUpdate(bean) },
            { Logger.i("更新心愿单成功===》") }
        )
    }

    /**
     * 房间礼物排行
     */
    fun findRoomReward(userID: String) {
        // Keyed by a user id rather than a bonfire id; successes go to mRoomRewardList.
        launchOnlyresult(
            { requestFindRoomReward(userID) },
            { mRoomRewardList.value = it }
        )
    }

    /**
     * 在线人员
     */
    fun onlineList(bonfireId: String) {
        // Successes go to mOnlineList; getUserList fetches the same data again for the combined
        // bean.
        launchOnlyresult(
            { requestOnlineList(bonfireId) },
            { mOnlineList.value = it }
        )
    }

    fun getUserList(bonfireId: String, userID: String) {
        launchGo {
            // The two calls run one after another in the same coroutine, and the combined bean is
            // built only after both return.
            val onlineResult = AppApi.onlineList(bonfireId)
            val rewardResult = AppApi.findRoomReward(userID)

            // UserListBean takes the reward data first and the online data second; neither result
            // code is checked.
            mUserListBean.value = UserListBean(rewardResult.data, onlineResult.data)
        }
    }

    /**
     * 倾听室结束
     */

    fun stopOutPourOut(bonfireId: String) {
        // Outcome goes to mStopOutPourOut as a code map.
        launchOnlyresult(
            { requestStopOutPourOut(bonfireId) },
            { mStopOutPourOut.value = mapOf("code" to successCode) },
            { mStopOutPourOut.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    /**
     * 追加时间
     */
    fun addPourOutTime(bonfireId: String, userId: String) {
        launchGo {
            // The middle argument is always the fixed string "180"; callers cannot choose it. The
            // code and msg are copied whether or not the call succeeded.
            val result = AppApi.addPourOutTime(bonfireId, "180", userId)
            mAddPourOutTime.value = mapOf("code" to result.code, "msg" to result.msg)
        }
    }

    /**
     * 倾听室结束
     */

    fun outPourOutAll(bonfireId: String?, userId: String?) {
        // Nullable ids are passed through unchanged to the request.
        launchOnlyresult(
            { requestOutPourOutAll(bonfireId, userId) },
            { mOutPourOutAll.value = mapOf("code" to successCode) },
            { mOutPourOutAll.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
    }

    /**
     * 反馈
     */

    fun postFrom(bean: PostFormBean): MutableLiveData<Map<String, Any>> {
        // A new LiveData is created per call, so each caller observes only its own submission.
        val liveData = MutableLiveData<Map<String, Any>>()
        launchOnlyresult(
            { requestPostFrom(bean) },
            { liveData.value = mapOf("code" to successCode) },
            { liveData.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
        return liveData
    }

    /**
     * 更新倾听室
     */

    fun updateChangeOfVoice(bonfireId: String, changeOfVoice: String): MutableLiveData<Map<String, Any>> {
        // Also a per-call LiveData, so concurrent updates don't overwrite each other's results.
        val liveData = MutableLiveData<Map<String, Any>>()
        launchOnlyresult(
            { requestUpdateChangeOfVoice(bonfireId, changeOfVoice) },
            { liveData.value = mapOf("code" to successCode) },
            { liveData.value = mapOf("code" to it.code, "msg" to it.errMsg) }
        )
        return liveData
    }

    /**
     * 开始暂停语音播放
     */
    fun cutIn(bonfireId: String, status: String) {
        // status is echoed in both branches so the observer knows whether playback was started or
        // paused.
        launchOnlyresult(
            {
                requestCutIn(bonfireId, status)
            },
            {
                mVoiceSpeack.value = mapOf("code" to successCode, "status" to status)
            },
            {
                mVoiceSpeack.value = mapOf("code" to it.code, "msg" to it.errMsg, "status" to status)
            }
        )
    }

    /**
     * 点赞房间
     */
    fun likeRoom(roomId: String?, isLike: String) {
        // Both branches publish only a code; no msg is carried on failure.
        launchOnlyresult(
            {
                requestLikeRoom(roomId, isLike)
            },
            {
                mLikeBean.value = mapOf("code" to successCode)
            },
            {
                mLikeBean.value = mapOf("code" to it.code)
            }
        )
    }


    /**
     * 房间点赞用户列表
     */
    fun findRoomLikeUser(roomId: String) {
        // Successes go to mLikeRoomList.
        launchOnlyresult(
            {
                requestFindRoomLikeUser(roomId)
            },
            {
                mLikeRoomList.value = it
            }
        )
    }

    /**
     * 房间审核
     */
    fun auditList(roomId: String?) {
        launchGoNotToast {
            // roomId must be non-null because of !!; the data is posted without a code check.
            mAuditListBean.value = AppApi.auditList(roomId!!).data

        }
    }


    fun inviteVoice(roomId: String?, role: String, userId: String) {
        launchGoNotToast {
            // roomId must be non-null because of !!.
            val result = AppApi.inviteVoice(roomId!!, role, userId)
            mInviteBean.value = mapOf("code" to result.code, "msg" to result.msg)
        }
    }

    fun acceptInviteVoice(roomId: String?, role: String) {
        // Success is only logged and nothing is published.
        launchOnlyresult({ requestAcceptInviteVoice(roomId, role) }, { Logger.i("声纳成功===》") })
    }

    private suspend fun requestAcceptInviteVoice(roomId: String?, role: String) = RoomViewModelAcceptInviteVoice(roomId, role).execute()

    fun refuseInviteVoice(roomId: String?, role: String) {
        // Like acceptInviteVoice, success is only logged.
        launchOnlyresult({ requestRefuseInviteVoice(roomId, role) }, { Logger.i("拒绝声纳邀请===》") })
    }

    /**
     * Shared result field for setMicrophone.
     */
    val mMicrophone = MutableLiveData<Map<String, Any>>()

    fun getOssConfig(): MutableLiveData<OssConfigBean> {
        val liveData = MutableLiveData<OssConfigBean>()
        // The request helper fills the fresh LiveData that is returned.
        launchGo { requestOssConfig(liveData) }
        return liveData
    }

    fun getRecommendBonfire(): MutableLiveData<List<RecommendBonfireBean>> {
        val liveData = MutableLiveData<List<RecommendBonfireBean>>()
        // Same pattern as getOssConfig, using the launchGoNotToast launcher.
        launchGoNotToast { requestRecommendBonfire(liveData) }
        return liveData
    }

    /**
     * Returns the shared mMicrophone; the failure map has only a code.
     */
    fun setMicrophone(roomId: String?, role: String?, isOn: String): MutableLiveData<Map<String, Any>> {
        launchOnlyresult(
            {
                requestSetMicrophone(roomId, role, isOn)
            },
            {
                mMicrophone.value = mapOf("code" to successCode)
            },
            {
                mMicrophone.value = mapOf("code" to it.code)
            }
        )
        return mMicrophone
    }

    val mUsereSetting = MutableLiveData<List<UserSettingItem>>()

    fun getUserSetting(): MutableLiveData<List<UserSettingItem>> {
        launchGoNotToast {
            val bean = TellApi.getUserSetting()
            // mUsereSetting is updated only when the response reports success; otherwise it keeps
            // its earlier value.
            if (bean.success)
                mUsereSetting.value = bean.data
        }
        return mUsereSetting
    }

    fun setUserSetting(map: Map<String, Boolean>?) {
        // A null or empty map sends nothing.
        if (map != null) {
            for (entry in map) {
                // A new JSONObject per entry, so coroutines launched in the loop never share a
                // payload.
                val json = JSONObject()
                json.put("x-csrf-token", AppConstant.USER_ID)
                json.put("deviceId", DeviceUtil.getAndroidID())
                json.put("platform", "android")
                json.put("key", entry.key)
                json.put("value", entry.value)
                // Each entry is sent as its own request in its own coroutine; there is no batching
                // and nothing is published back.
                launchGoNotToast {
                    requestSetUserSetting(json)


                }

            }

        }
    }
}
