package com.ralrato.tell.network.http.api

import com.ralrato.tell.AppConstant
import com.ralrato.tell.model.AuditListBean
import com.ralrato.tell.model.BonfireBean
import com.ralrato.tell.model.BorfireUserQueueBean
import com.ralrato.tell.model.BornAllInfoBean
import com.ralrato.tell.model.BornfireIdBean
import com.ralrato.tell.model.BornfireInfoBean
import com.ralrato.tell.model.ChangeVoiceBean
import com.ralrato.tell.model.ConsultationListBean
import com.ralrato.tell.model.FirstPayBean
import com.ralrato.tell.model.JionTalkerQueueBean
import com.ralrato.tell.model.JoinCoinBean
import com.ralrato.tell.model.LightUpBean
import com.ralrato.tell.model.LightUpMainBean
import com.ralrato.tell.model.LightUpSettinBean
import com.ralrato.tell.model.LikeRoomListBean
import com.ralrato.tell.model.LoginBean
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
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.network.http.BaseResult
import com.ralrato.tell.network.http.RetrofitClient

import kotlin.jvm.JvmStatic

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * This is a thin facade. Every method forwards straight to ApiService and returns the BaseResult
 * unchanged. Network and parsing errors propagate as exceptions from the suspend call, so callers
 * need to catch them.
 */
object AppApi {

    /**
     * The prefix appears only here. Every ApiService path spells out "/v2" itself, so changing
     * this constant does not move any endpoint.
     */
    const val HTTP_PREFIX = "/v2"

    /**
     * The Retrofit proxy is built on first use, not when AppApi is loaded, so
     * RetrofitClient.instance must be ready by the first request. Kotlin's default lazy is
     * synchronized, so concurrent first calls from several coroutines still share one proxy.
     */
    private val appApiRepository by lazy {
        // The base URL, converters and interceptors come from RetrofitClient. Nothing set here
        // changes them.
        RetrofitClient.instance.create(ApiService::class.java)
    }

    /**
     * 发短信
     */
    @JvmStatic
    suspend fun requestCode(phone: String): BaseResult<LoginBean> {
        // The phone number goes out as a GET query, so it is part of the request URL.
        return appApiRepository.requestCode(phone)
    }

    /**
     * 登录
     */
    @JvmStatic
    suspend fun login(uid: String): BaseResult<LoginBean> {
        // This logs in again using only a user id, sent as a GET query.
        return appApiRepository.login(uid)
    }

    /**
     *商店列表
     */
    @JvmStatic
    suspend fun getShopList(
        goodsStatus: String,
        goodsType: String,
        limit: String,
        page: String
    ): BaseResult<ShopListBean> {
        // All paging and filter values are strings sent as query parameters. page is a page number
        // here, not a skip count.
        return appApiRepository.getShopList(goodsStatus, goodsType, limit, page)
    }


    /**
     * 商品下单
     */
    @JvmStatic
    suspend fun addOrder(goodId: Long): BaseResult<PayBean> {
        // The goods id is sent under the form key "goodsId".
        return appApiRepository.addOrder(goodId)
    }

    /**
     * 微信支付
     */
    @JvmStatic
    suspend fun goWechatPay(orderId: Long): BaseResult<PayBean> {
        // The order id from addOrder is posted to get the WeChat app payment parameters.
        return appApiRepository.goWechatPay(orderId)
    }


    /**
     * 点亮
     */
    @JvmStatic
    suspend fun lightUp(body: LightUpBean): BaseResult<BornfireInfoBean> {
        // The LightUpBean is sent as a JSON body, and the created room info is returned.
        return appApiRepository.lightUp(body)
    }

    /**
     * 跟新点亮
     */
    suspend fun lightUpMain(body: LightUpMainBean): BaseResult<Any> {
        // Unlike most methods here, this one has no @JvmStatic, so Java callers must go through
        // AppApi.INSTANCE.
        return appApiRepository.lightUpMain(body)
    }

    /**
     * 士豪进场 / 飘
     */
    @JvmStatic
    suspend fun sendMsg(bonfireId: String, msg: String): BaseResult<Any> {
        return appApiRepository.sendMsg(bonfireId, msg)
    }


    /**
     * 熄灭房间
     * @param bonfireId 房间id
     */
    suspend fun lightUpRemove(bonfireId: String): BaseResult<Any> {
        return appApiRepository.lightUpRemove(bonfireId)
    }

    /**
     * 加入房间
     */
    @JvmStatic
    suspend fun jionBonfire(body: BornfireIdBean): BaseResult<Any> {
        return appApiRepository.jionBonfire(body)
    }

    /**
     * 调频接口
     */

    @JvmStatic
    suspend fun getTalkSetting(): BaseResult<LightUpSettinBean> {
        // This takes no arguments. The server resolves settings from the session.
        return appApiRepository.getTalkSetting()
    }

    /**
     * 获取 页面数据
     * @param bonfireId 房间id
     */
    @JvmStatic
    suspend fun getBonfireInfo(bonfireId: String): BaseResult<RoomInfoBean> {
        // This is a POST form even though it only reads page data.
        return appApiRepository.getBonfireInfo(bonfireId)
    }

    /**
     * 上麦，变更角色
     * @param bonfireId
     * @param role 角色
     *    A( '台主', '介绍嘉宾')
     *    B: ( '麦手', '受邀连麦者')
     *    C: ( '听众', '关注你的声音')
     *    D: ('旁听', '静待生火')
     */
    @JvmStatic
    suspend fun aboveVoice(bonfireId: String, role: String): BaseResult<Any> {
        // The role is a single letter, A to D, as listed above. It is sent as a string in the form
        // body.
        return appApiRepository.aboveVoice(bonfireId, role)
    }

    /**
     * 获取 某人 userinfo
     * @param bonfireId 房间id
     * @param userId
     */
    @JvmStatic
    suspend fun getBonfireUserInfo(
        bonfireId: String,
        userId: String
    ): BaseResult<RoomInfoBean.UsersBean> {
        // The result is a single UsersBean, not a whole RoomInfoBean.
        return appApiRepository.getBonfireUserInfo(bonfireId, userId)
    }

    /**
     * 主动下麦
     * @param bonfireId 房间id
     * @param role 角色
     *    A( '台主', '介绍嘉宾')
     *    B: ( '麦手', '受邀连麦者')
     *    C: ( '听众', '关注你的声音')
     *    D: ('旁听', '静待生火')
     * @param isRtCoins  1:是 0:否
     * @param reason  下麦原因
     */
    @JvmStatic
    suspend fun outVoice(
        bonfireId: String,
        userId: String,
        bonfireAct: String,
        isRtCoins: String,
        reason: String = ""
    ): BaseResult<Any> {
        // reason defaults to an empty string, so the field is always present in the form.
        // isRtCoins is "1" or "0" for whether coins are returned. bonfireAct carries the role
        // being left.
        return appApiRepository.outVoice(bonfireId, userId, bonfireAct, isRtCoins, reason)
    }

    /**
     * 主动 退出房间
     * @param bonfireId 房间id
     * @param bonfireAct 影响什么操作角色  必填   C(听众), B(麦手)   /  C(听众), D(旁听)',
     */
    @JvmStatic
    suspend fun outBonfire(bonfireId: String, userId: String, bonfireAct: String): BaseResult<Any> {
        // bonfireAct names which role pair the exit affects, and it is required.
        return appApiRepository.outBonfire(bonfireId, userId, bonfireAct)
    }


    /**
     * （房主）强制 熄灭 房间
     * @param bonfireId 房间id
     */
    @JvmStatic
    suspend fun closeVoice(bonfireId: String): BaseResult<RoomCloseBean> {
        // Closing returns a RoomCloseBean, while the other room actions return BaseResult<Any>.
        return appApiRepository.closeVoice(bonfireId)
    }

    /**
     * 添加积分
     * @param bonfireId 房间id
     * @param woodNum 添柴数量
     */
    @JvmStatic
    suspend fun bonfireAddWood(bonfireId: String, woodNum: String): BaseResult<Any> {
        // woodNum is sent as a string form field.
        return appApiRepository.bonfireAddWood(bonfireId, woodNum)
    }


    /**
     * 排队接口
     * @param bonfireId 房间id
     */
    @JvmStatic
    suspend fun bonfirePourOutUsers(bonfireId: String): BaseResult<TalkerListBean> {
        return appApiRepository.bonfirePourOutUsers(bonfireId)
    }

    /**
     * 获取某些消息
     * @param bonfireId 房间id
     * @param bonfireRecordType 获取记录类型 1:往昔、2:近期、3:聊天记录  ，
     * @param limit 每页展示数量
     * @param skip 第几页
     */
    @JvmStatic
    suspend fun bonfireRecord(
        bonfireId: String,
        bonfireRecordType: String,
        limit: Int,
        skip: Int
    ): BaseResult<List<BornAllInfoBean>> {
        // Paging uses limit as the page size and skip as the page index, per the docs. For
        // example, limit 20 with skip 2 asks for the third page if counting starts at 0. The
        // record type is 1, 2 or 3, sent as a string.
        return appApiRepository.bonfireRecord(bonfireId, bonfireRecordType, limit, skip)
    }

    /**
     * 添加木柴 列表
     * @param bonfireId 房间id
     * @param limit 每页展示数量
     * @param skip 第几页
     */
    @JvmStatic
    suspend fun addWoodList(
        bonfireId: String,
        limit: Int,
        skip: Int
    ): BaseResult<List<BornAllInfoBean>> {
        // limit and skip are sent as Int query values. The meaning of skip follows bonfireRecord.
        return appApiRepository.addWoodList(bonfireId, limit, skip)
    }


    /**
     * 获取消息
     * @param bonfireId 房间id
     * @param bonfireRecordType 获取记录类型 3:聊天记录
     * @param limit 每页展示数量
     * @param skip 第几页
     */
    @JvmStatic
    suspend fun getMsg(
        bonfireId: String,
        bonfireRecordType: String,
        limit: Int,
        skip: Int
    ): BaseResult<List<WebSocketMsgBean>> {
        // This hits the same endpoint as bonfireRecord but parses the list as WebSocketMsgBean.
        // Only pass the chat-record type, 3 per the docs, here. Other types return rows shaped for
        // BornAllInfoBean.
        return appApiRepository.getMsg(bonfireId, bonfireRecordType, limit, skip)
    }

    /**
     * 站外 底部查询 是否有冒烟
     */
    @JvmStatic
    suspend fun bonfireStatus(): BaseResult<BonfireBean> {
        // This takes no parameters, so the state is resolved for the current session's user.
        return appApiRepository.bonfireStatus()
    }

    /**
     * 修改 士豪进场 飘
     * @param freeTimes 进场提示 0.无 1 .有
     * @param freeMsg 聊天飘信息 0.无 1 .有
     * @param changeOfVoice 0.关 1 .开
     */
    @JvmStatic
    suspend fun upsertBofireUserSetUp(bean: LightUpBean): BaseResult<Any> {
        // This posts to the same upsertBofireUserSetUp endpoint as upsertVoiceSet, only with a
        // LightUpBean body. The server sees whichever fields that bean serializes, so the two
        // methods can overwrite each other's settings.
        return appApiRepository.upsertBofireUserSetUp(bean)
    }

    /**
     * 修改 是否 变声
     */
    @JvmStatic
    suspend fun upsertVoiceSet(bean: ChangeVoiceBean): BaseResult<Any> {
        // This shares its endpoint with upsertBofireUserSetUp. Only the ChangeVoiceBean fields are
        // sent in the body.
        return appApiRepository.upsertVoiceSet(bean)
    }

    /**
     *  加入排队
     *  beanId：房间id,
     *  payFee:硬币金额,
     *  estimatePourOutTime: 自传时常
     */
    @JvmStatic
    suspend fun joinPourOut(bean: JionTalkerQueueBean): BaseResult<Any> {
        // The bean carries the room id, the coin amount and the expected talk time, serialized as
        // JSON.
        return appApiRepository.joinPourOut(bean)
    }


    /**
     * 退出排队上火
     * @param bonfireId
     * @param bonfireAct  排队上火  统一字符串，
     * @param isRt 是否返还硬币 0否，1是
     */
    @JvmStatic
    suspend fun outPourOut(
        bonfireId: String,
        userId: String,
        bonfireAct: String,
        isRt: String,
        reason: String = ""
    ): BaseResult<Any> {
        // reason defaults to an empty string and is always sent. isRt is "0" to keep the coins and
        // "1" to return them.
        return appApiRepository.outPourOut(bonfireId, userId, bonfireAct, isRt, reason)
    }

    /**
     * 评分
     */
    @JvmStatic
    suspend fun score(bonfireId: String, score: String): BaseResult<Any> {
        // The score is sent as a string.
        return appApiRepository.score(bonfireId, score)
    }


    /**
     * 修改禁言
     * @param bonfireId 房间id
     * @param userId 修改用户用户id
     * @param isAuth 第四个字段（1-7），
     *  1.开启禁麦 ，2关闭禁麦
     * 3，关闭禁言 4.打开禁言
     * 5：禁止发言 6，打开发言，
     * 7：户口异常 8，盖房，9拉黑名
     */
    @JvmStatic
    suspend fun authSetting(bean: RoomUserSettingBean): BaseResult<Any> {
        // isAuth picks the action code from the list above. The whole bean is posted as JSON.
        return appApiRepository.authSetting(bean)
    }


    /**
     * 申请房间 寻求顾问
     */
    @JvmStatic
    suspend fun seekAdd(bean: SeekAddBean): BaseResult<Any> {
        return appApiRepository.seekAdd(bean)
    }

    /**
     * 开始结束 咨询寻求顾问
     */
    @JvmStatic
    suspend fun seekUpdate(bean: SeekUpdateBean): BaseResult<Any> {
        return appApiRepository.seekUpdate(bean)
    }

    /**
     * 判断是否进入过房间
     */
    @JvmStatic
    suspend fun isScore(bonfireId: String): BaseResult<Any> {
        // This only takes bonfireId as a GET query.
        return appApiRepository.isScore(bonfireId)
    }


    /**
     * 房间 咨询 列表
     */
    suspend fun seekList(bonfireId: String): BaseResult<List<ConsultationListBean>> {
        return appApiRepository.seekList(bonfireId)
    }

    /**
     * 消息列表
     * type 0
     */
    suspend fun mailList(type: String): BaseResult<List<ConsultationListBean>> {
        // The type is sent as a URL query even though this is a POST, so the request has no body.
        return appApiRepository.mailList(type)
    }

    /**
     * 在线列表
     */
    suspend fun onlineList(bonfireId: String): BaseResult<List<BorfireUserQueueBean>> {
        return appApiRepository.onlineList(bonfireId)
    }


    /**
     * 房间内 今日打赏排行
     * userId
     */
    suspend fun findRoomReward(userId: String): BaseResult<List<BorfireUserQueueBean>> {
        // This is keyed by userId, not by room id.
        return appApiRepository.findRoomReward(userId)
    }

    /**
     *  停止排队
     *  bonfireId
     */
    suspend fun stopOutPourOut(bonfireId: String): BaseResult<Any> {
        return appApiRepository.stopOutPourOut(bonfireId)
    }


    /**
     *  加入挂麦台 及能看 累积金币数
     *  userId ，
     *  isJoin -1 退出排队，1 进入排队
     *  estimatePourOutTime 上传时长
     *  bonfireId
     */
    suspend fun joinCoin(
        userId: String,
        isJoin: String?,
        estimatePourOutTime: String,
        bonfireId: String
    ): BaseResult<JoinCoinBean> {
        // isJoin is nullable, and Retrofit leaves out a null @Query, so the request then carries
        // no join flag. Use -1 to leave the queue and 1 to join it. The other three values are
        // required strings.
        return appApiRepository.joinCoin(userId, isJoin, estimatePourOutTime, bonfireId)
    }


    /**
     * 换人上火, 上传时长
     */
    suspend fun addPourOutTime(
        bonfireId: String,
        time: String,
        userId: String
    ): BaseResult<Any> {
        // time is a string form field, and the same holds for addPourOutTime.
        return appApiRepository.addPourOutTime(bonfireId, time, userId)
    }

    /**
     * 换人上火, 修改 上火 结束时间
     */
    suspend fun outPourOutAll(
        bonfireId: String,
        userId: String
    ): BaseResult<Any> {
        return appApiRepository.outPourOutAll(bonfireId, userId)
    }

    /**
     * 添加到邮箱 或者 修改咨询邮箱
     * ext1 姓名
     * ext2 电话
     * ext3 微信好
     * ext4 头像id
     * userId 用户id
     * msg 消息
     * msgId 邮件id
     * roomId  房间id
     */
    suspend fun postFrom(
        bean: PostFormBean
    ): BaseResult<Any> {
        // The PostFormBean is sent as a JSON body.
        return appApiRepository.postFrom(bean)
    }
    /**
     * 	    * 变声更新
     *     * bonfireId
     *     * changeOfVoice 1、开启状态  0 关闭状态
     */
    suspend fun updateChangeOfVoice(
        bonfireId: String,
        changeOfVoice: String
    ): BaseResult<Any> {
        // changeOfVoice is "1" for on and "0" for off.
        return appApiRepository.updateChangeOfVoice(bonfireId, changeOfVoice)
    }


    /**
     * 收听
     *     * cutIn= 1 插话
     *     *  0 关闭状态
     *     * bonfireId
     */
    suspend fun cutIn(
        bonfireId: String,
        status: String
    ): BaseResult<Any> {
        // The value goes in the "status" query key. "1" means cut in and "0" means off.
        return appApiRepository.cutIn(bonfireId, status)
    }


    /**
     * 	关注房间
     * 	*     * bonfireId
     * 	*     * isLike= 0 关注
     * 	*  1 取消关注
     * 	*
     * 	*  isPush=
     * 	*  0 关注升级
     * 	*  1 取消升级
     */
    suspend fun likeRoom(
        bonfireId: String?,
        isLike: String = "",
        isPush: String = ""
    ): BaseResult<Any> {
        // bonfireId is sent as the form field "roomId". A null id is passed through, and Retrofit
        // leaves a null @Field out of the body. Empty defaults for isLike and isPush send the key
        // with no value, so a caller can change only one flag.
        return appApiRepository.likeRoom(bonfireId, isLike, isPush)
    }

    /**
     * 	关注房间 列表
     * 	*     * bonfireId
     */
    suspend fun findRoomLikeUser(
        bonfireId: String,
        limit: Int,
        skip: Int
    ): BaseResult<List<LikeRoomListBean>> {
        // bonfireId is sent as the "roomId" form field. The same limit and skip paging applies as
        // for the record lists.
        return appApiRepository.findRoomLikeUser(bonfireId, limit, skip)
    }

    /**
     * 验证 token 是否过期
     */
    suspend fun checkToken(): BaseResult<Any> {
        return appApiRepository.checkToken()
    }

    /**
     * 推送 id
     */
    suspend fun regIdOrCltId(cltId: String): BaseResult<List<LikeRoomListBean>> {
        // The push client id is sent as a form field. The response is typed as a list of
        // LikeRoomListBean.
        return appApiRepository.regIdOrCltId(cltId)
    }

    /**
     * 支付 判断是否是第一次
     */
    suspend fun payIsfirst(): BaseResult<Any> {
        // This calls the older first endpoint, and its result is untyped.
        return appApiRepository.payIsfirst()
    }

    /**
     * 台主 邀请麦手
     */
    suspend fun inviteVoice(
        bonfireId: String,
        role: String,
        userId: String
    ): BaseResult<Any> {
        // The interface declares role before bonfireId, so the arguments are passed in its order,
        // not this method's. Because Retrofit binds each value by its @Field name, the order only
        // has to match the interface signature. Swapping the two here would send the room id as
        // "role".
        return appApiRepository.inviteVoice(role, bonfireId, userId)
    }

    /**
     * 待审核 列表
     */
    suspend fun auditList(bonfireId: String): BaseResult<List<AuditListBean>> {
        return appApiRepository.auditList(bonfireId)
    }

    /**
     *拒绝 邀请 上麦
     */
    suspend fun refuseInviteVoice(
        bonfireId: String,
        role: String
    ): BaseResult<List<AuditListBean>> {
        // The caller never supplies a user id. The current AppConstant.USER_ID is read when the
        // call is made, so it must be set, for example after login, before this runs. Otherwise
        // the server receives whatever value USER_ID holds at that moment.
        return appApiRepository.refuseInviteVoice(bonfireId, role, AppConstant.USER_ID)
    }

    /**
     * 同意 邀请 上麦
     */
    suspend fun acceptInviteVoice(
        bonfireId: String,
        role: String
    ): BaseResult<List<AuditListBean>> {
        // AppConstant.USER_ID is read at call time, as in refuseInviteVoice. An invite can only be
        // accepted for the signed-in user, not on someone else's behalf.
        return appApiRepository.acceptInviteVoice(bonfireId, role, AppConstant.USER_ID)
    }


    /**
     * 控制麦克风
     * @param bonfireId  房间id，
     * @param role 角色字符串
     *       * A( '台主', '介绍嘉宾')
     *      *         * B: ( '麦手', '受邀连麦者')
     *      *         * C: ( '听众', '关注你的声音')
     *      *         * D: ('旁听', '静待生火')
     * @param isMicrophoneOn 0=开麦  1=闭麦
     */
    suspend fun setMicrophone(
        bonfireId: String?,
        role: String?,
        isMicrophoneOn: String?
    ): BaseResult<Any> {
        // All three fields are nullable, and Retrofit drops null @Field entries from the form
        // body. isMicrophoneOn is inverted relative to its name: 0 means mic on and 1 means mic
        // off.
        return appApiRepository.setMicrophone(bonfireId, role, isMicrophoneOn)
    }

    /**
     * 是否 第一次 充值过
     */
    suspend fun firstRecharge(): BaseResult<FirstPayBean> {
        // This calls the firstV2 endpoint, which is different from payIsfirst.
        return appApiRepository.firstRecharge()
    }


    /**
     * 直播 推荐回放循环
     */
    suspend fun liveRecommend(): BaseResult<List<RecommendBonfireBean>> {
        // No parameters are sent.
        return appApiRepository.liveRecommend()
    }

    interface ApiService {

        /**
         * 直播 推荐回放循环
         */
        @GET("/v2/tell/bonfire/live/recommend")
        suspend fun liveRecommend(): BaseResult<List<RecommendBonfireBean>>

        /**
         * 是否 第一次 充值过
         */
        @GET("/v2/tell/user/order/firstV2")
        suspend fun firstRecharge(): BaseResult<FirstPayBean>

        /**
         * 管理工具 设置麦克风
         * @param bonfireId  房间id，
         * @param role 角色字符串
         *       * A( '台主', '介绍嘉宾')
         *      *         * B: ( '麦手', '受邀连麦者')
         *      *         * C: ( '听众', '关注你的声音')
         *      *         * D: ('旁听', '静待生火')
         * @param isMicrophoneOn 0=开麦  1=闭麦
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/setMicrophone")
        suspend fun setMicrophone(
            @Field("bonfireId") bonfireId: String?,
            @Field("role") role: String?,
            @Field("isMicrophoneOn") isMicrophoneOn: String?
        ): BaseResult<Any>


        /**
         * 忽略 待审核 上麦 列表信息
         * bonfireId:房间
         * role：当前角色
         * userId 用户id
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/refuseInviteVoice")
        suspend fun refuseInviteVoice(
            @Field("bonfireId") bonfireId: String,
            @Field("role") role: String,
            @Field("userId") userId: String
        ): BaseResult<List<AuditListBean>>

        /**
         * 同意 待审核 上麦 列表信息
         * bonfireId:房间
         * role：当前角色
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/acceptInviteVoice")
        suspend fun acceptInviteVoice(
            @Field("bonfireId") bonfireId: String,
            @Field("role") role: String,
            @Field("userId") userId: String
        ): BaseResult<List<AuditListBean>>

        /**
         * 待审核 上麦 列表信息
         * bonfireId:房间
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/auditList")
        suspend fun auditList(@Field("bonfireId") bonfireId: String): BaseResult<List<AuditListBean>>

        /**
         * 台主 邀请麦手
         * role：麦手角色
         * bonfireId:房间
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/inviteVoice")
        suspend fun inviteVoice(
            @Field("role") role: String,
            @Field("bonfireId") bonfireId: String,
            @Field("userId") userId: String
        ): BaseResult<Any>


        /**
         * 登录
         */
        @GET("/v2/tell/user/sim/sendAppLogon")
        suspend fun requestCode(@Query("phone") phone: String): BaseResult<LoginBean>

        /**
         * 重新登录
         */
        @GET("/v2/tell/logon/userId")
        suspend fun login(@Query("userId") userId: String): BaseResult<LoginBean>

        /**
         * 钻石列表
         */
        @GET("/v2/tell/user/goods/list")
        suspend fun getShopList(
            @Query("goodsStatus") goodsStatus: String,
            @Query("goodsType") goodsType: String,
            @Query("limit") limit: String,
            @Query("page") page: String
        ): BaseResult<ShopListBean>


        /**
         * 支付 判断是否是第一次
         */
        @GET("/v2/tell/user/order/first")
        suspend fun payIsfirst(): BaseResult<Any>

        /**
         * 商品下单
         */
        @FormUrlEncoded
        @POST("/v2/tell/user/order")
        suspend fun addOrder(@Field("goodsId") goodsId: Long): BaseResult<PayBean>


        /**
         * 微信支付
         */
        @FormUrlEncoded
        @POST("/v2/tell/user/wx/pay/app")
        suspend fun goWechatPay(@Field("orderId") orderId: Long): BaseResult<PayBean>

        /**
         * 验证 token 是否过期
         */
        @GET("/v2/tell/logon/check")
        suspend fun checkToken(): BaseResult<Any>

        /**
         * 点亮
         */
        @POST("/v2/tell/bonfire/lightUp")
        suspend fun lightUp(@Body body: LightUpBean): BaseResult<BornfireInfoBean>

        /**
         * 跟新
         */
        @POST("/v2/tell/bonfire/lightUpMain")
        suspend fun lightUpMain(@Body body: LightUpMainBean): BaseResult<Any>

        /**
         * 发送房间消息
         * @param bonfireId
         * @param msg 消息
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/sendRoomMsg")
        suspend fun sendMsg(
            @Field("bonfireId") bonfireId: String,
            @Field("msg") msg: String
        ): BaseResult<Any>

        /**
         * 熄灭房间
         * @param bonfireId 房间id
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/lightUpRemove")
        suspend fun lightUpRemove(@Field("bonfireId") bonfireId: String): BaseResult<Any>


        /**
         * 加入房间
         */
        @POST("/v2/tell/bonfire/join")
        suspend fun jionBonfire(@Body body: BornfireIdBean): BaseResult<Any>

        /**
         * 调频接口
         */
        @GET("/v2/tell/bonfire/bofireUserSetUp")
        suspend fun getTalkSetting(): BaseResult<LightUpSettinBean>

        /**
         * 获取 页面数据
         * @param bonfireId 房间id
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/home")
        suspend fun getBonfireInfo(@Field("bonfireId") bonfireId: String): BaseResult<RoomInfoBean>

        /**
         * 上麦，变更角色
         * @param bonfireId
         * @param role 角色
         *    A( '台主', '介绍嘉宾')
         *    B: ( '麦手', '受邀连麦者')
         *    C: ( '听众', '关注你的声音')
         *    D: ('旁听', '静待生火')
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/getVoice")
        suspend fun aboveVoice(
            @Field("bonfireId") bonfireId: String,
            @Field("role") role: String
        ): BaseResult<Any>

        /**
         * 获取 某人 userinfo
         * @param bonfireId 房间id
         * @param userId
         */
        @GET("/v2/tell/bonfire/bofireUser")
        suspend fun getBonfireUserInfo(
            @Query("bonfireId") bonfireId: String,
            @Query("userId") userId: String
        ): BaseResult<RoomInfoBean.UsersBean>

        /**
         * 主动下麦
         * @param bonfireId 房间id
         * @param role 角色
         *    A( '台主', '介绍嘉宾')
         *    B: ( '麦手', '受邀连麦者')
         *    C: ( '听众', '关注你的声音')
         *    D: ('旁听', '静待生火')
         * @param isRtCoins  1:是 0:否
         * @param reason 下台原因
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/outVoice")
        suspend fun outVoice(
            @Field("bonfireId") bonfireId: String,
            @Field("userId") userId: String,
            @Field("bonfireAct") bonfireAct: String,
            @Field("isRtCoins") isRtCoins: String,
            @Field("reason") reason: String,
        ): BaseResult<Any>

        /**
         *  主动 退出房间
         * @param bonfireId 房间id
         * @param bonfireAct 影响什么操作角色  必填   C(听众), B(麦手)   /  C(听众), D(旁听)',
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/out")
        suspend fun outBonfire(
            @Field("bonfireId") bonfireId: String,
            @Field("userId") userId: String,
            @Field("bonfireAct") bonfireAct: String
        ): BaseResult<Any>


        /**
         * 关闭
         * @param bonfireId 房间id
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/close")
        suspend fun closeVoice(@Field("bonfireId") bonfireId: String): BaseResult<RoomCloseBean>

        /**
         * 添加积分
         * @param bonfireId 房间id
         * @param woodNum 添柴数量
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/bonfireAddWood")
        suspend fun bonfireAddWood(
            @Field("bonfireId") bonfireId: String,
            @Field("woodNum") woodNum: String
        ): BaseResult<Any>


        /**
         * 排队接口
         * @param bonfireId 房间id
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/bonfirePourOutUsers")
        suspend fun bonfirePourOutUsers(@Field("bonfireId") bonfireId: String): BaseResult<TalkerListBean>

        /**
         * 获取消息
         * @param bonfireId 房间id
         * @param bonfireRecordType 获取记录类型 1:往昔、2:近期、3:聊天记录  ，
         * @param limit 每页展示数量
         * @param skip 第几页
         */
        @GET("/v2/tell/bonfire/bonfireRecord")
        suspend fun bonfireRecord(
            @Query("bonfireId") bonfireId: String,
            @Query("bonfireRecordType") bonfireRecordType: String,
            @Query("limit") limit: Int,
            @Query("skip") skip: Int
        ): BaseResult<List<BornAllInfoBean>>

        /**
         * 添加木柴 列表
         * @param bonfireId 房间id
         * @param limit 每页展示数量
         * @param skip 第几页
         *
         */
        @GET("/v2/tell/bonfire/addWoodList")
        suspend fun addWoodList(
            @Query("bonfireId") bonfireId: String,
            @Query("limit") limit: Int,
            @Query("skip") skip: Int
        ): BaseResult<List<BornAllInfoBean>>


        /**
         * 获取消息
         * @param bonfireId 房间id
         * @param bonfireRecordType 获取记录类型 3:聊天记录
         * @param limit 每页展示数量
         * @param skip 第几页
         */
        @GET("/v2/tell/bonfire/bonfireRecord")
        suspend fun getMsg(
            @Query("bonfireId") bonfireId: String,
            @Query("bonfireRecordType") bonfireRecordType: String,
            @Query("limit") limit: Int,
            @Query("skip") skip: Int
        ): BaseResult<List<WebSocketMsgBean>>

        /**
         * 士豪进场 判断userId 是否在房间内
         */
        @GET("/v2/tell/bonfire/state")
        suspend fun bonfireStatus(): BaseResult<BonfireBean>

        /**
         * 修改 士豪进场 飘
         * @param freeTimes 进场提示 0.无 1 .有
         * @param freeMsg 聊天飘信息 0.无 1 .有
         * @param changeOfVoice 0.关 1 .开
         */
        @POST("/v2/tell/bonfire/upsertBofireUserSetUp")
        suspend fun upsertBofireUserSetUp(@Body bean: LightUpBean): BaseResult<Any>

        /**
         * 修改 变声
         */
        @POST("/v2/tell/bonfire/upsertBofireUserSetUp")
        suspend fun upsertVoiceSet(@Body bean: ChangeVoiceBean): BaseResult<Any>

        /**
         *  加入排队
         *  beanId：房间id,
         *  payFee:硬币金额,    estimatePourOutTime: 自传时常
         */
        @POST("/v2/tell/bonfire/joinPourOut")
        suspend fun joinPourOut(@Body jionBean: JionTalkerQueueBean): BaseResult<Any>


        /**
         * 退出排队上火
         * bonfireId
         * bonfireAct: 排队上火  统一字符串，
         * isRt: 是否返还硬币 0否，1是
         * reason : 退出愿意
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/outPourOut")
        suspend fun outPourOut(
            @Field("bonfireId") bonfireId: String,
            @Field("userId") userId: String,
            @Field("bonfireAct") bonfireAct: String,
            @Field("isRt") isRt: String,
            @Field("reason") reason: String,
        ): BaseResult<Any>


        /**
         * 评分
         *  bonfireId: 房间id，
         *  score: 评分
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/score")
        suspend fun score(
            @Field("bonfireId") bonfireId: String,
            @Field("score") score: String
        ): BaseResult<Any>


        /**
         * 修改禁言
         *      * @param beanId 房间id
         *      * @param userId 修改用户用户id
         *      * @param isAuth 第四个字段（1-7），
         *      *  1.开启禁麦 ，2关闭禁麦
         *      * 3，关闭禁言 4.打开禁言
         *      * 5：禁止发言 6，打开发言，
         *      * 7：户口异常 8，盖房，9拉黑名
         */
        @POST("/v2/tell/bonfire/auth")
        suspend fun authSetting(@Body bean: RoomUserSettingBean): BaseResult<Any>

        /**
         * 申请房间 寻求顾问
         */
        @POST("/v2/tell/bonfire/seek/add")
        suspend fun seekAdd(@Body bean: SeekAddBean): BaseResult<Any>


        /**
         * 开始结束 咨询寻求顾问
         */
        @POST("/v2/tell/bonfire/seek/update")
        suspend fun seekUpdate(@Body bean: SeekUpdateBean): BaseResult<Any>

        /**
         * 判断是否进入过房间
         * bonfireId
         */
        @GET("/v2/tell/bonfire/isScore")
        suspend fun isScore(@Query("bonfireId") bonfireId: String): BaseResult<Any>

        /**
         * 房间 咨询 列表
         * bonfireId
         */
        @GET("/v2/tell/bonfire/seek/list")
        suspend fun seekList(@Query("bonfireId") bonfireId: String): BaseResult<List<ConsultationListBean>>


        /**
         * 消息列表
         * type 0
         */
        @POST("/v2/tell/user/mail/findByUserId")
        suspend fun mailList(@Query("type") type: String): BaseResult<List<ConsultationListBean>>

        /**
         *在线列表
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/onlineList")
        suspend fun onlineList(@Field("bonfireId") bonfireId: String): BaseResult<List<BorfireUserQueueBean>>


        /**
         * 房间内 今日打赏排行
         * userId
         */
        @GET("/v2/tell/bonfire/room/findRoomReward")
        suspend fun findRoomReward(@Query("userId") userId: String): BaseResult<List<BorfireUserQueueBean>>


        /**
         *  bonfireId
         **/
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/startOutPourOut")
        suspend fun startOutPourOut(@Field("bonfireId") bonfireId: String): BaseResult<Any>


        /**
         *  停止排队
         *  bonfireId
         **/
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/stopOutPourOut")
        suspend fun stopOutPourOut(@Field("bonfireId") bonfireId: String): BaseResult<Any>

        /**
         *  加入挂麦台 及能看 累积金币数
         *  userId ，isJoin -1 退出排队，1 进入排队    estimatePourOutTime 上传时长   bonfireId
         */
        @GET("/v2/tell/bonfire/joinCoin")
        suspend fun joinCoin(
            @Query("userId") userId: String,
            @Query("isJoin") isJoin: String?,
            @Query("estimatePourOutTime") estimatePourOutTime: String,
            @Query("bonfireId") bonfireId: String
        ): BaseResult<JoinCoinBean>


        /**
         * 换人上火, 上传时长
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/addPourOutTime")
        suspend fun addPourOutTime(
            @Field("bonfireId") bonfireId: String,
            @Field("time") time: String,
            @Field("userId") userId: String
        ): BaseResult<Any>

        /**
         *  换人上火, 修改 上火 结束时间
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/outPourOutAll")
        suspend fun outPourOutAll(
            @Field("bonfireId") bonfireId: String,
            @Field("userId") userId: String
        ): BaseResult<Any>

        /**
         * 添加到邮箱 或者 修改咨询邮箱
         * ext1 姓名
         * ext2 电话
         * ext3 微信好
         * ext4 头像id
         * userId 用户id
         * msg 消息
         * msgId 邮件id
         * roomId  房间id
         */
        @POST("/v2/tell/user/form")
        suspend fun postFrom(@Body bean: PostFormBean): BaseResult<Any>


        /**
         * 变声更新
         * bonfireId
         * changeOfVoice 1、开启状态  0 关闭状态
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/updateChangeOfVoice")
        suspend fun updateChangeOfVoice(
            @Field("bonfireId") bonfireId: String,
            @Field("changeOfVoice") changeOfVoice: String
        ): BaseResult<Any>


        /**
         * 收听
         * cutIn= 1 插话
         *  0 关闭状态
         * bonfireId
         */
        @GET("/v2/tell/bonfire/cutIn")
        suspend fun cutIn(
            @Query("bonfireId") bonfireId: String,
            @Query("status") status: String
        ): BaseResult<Any>

        /**
         * 	关注房间
         * 	    * roomId
         * 	    * isLike= 0 关注
         * 	    *  1 取消关注
         * 	    *
         * 	    *  isPush=
         * 	    *  0 关注升级
         * 	    *  1 取消升级
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/room/likeRoom")
        suspend fun likeRoom(
            @Field("roomId") roomId: String?,
            @Field("isLike") isLike: String,
            @Field("isPush") isPush: String
        ): BaseResult<Any>

        /**
         * 	关注房间 列表
         * 	*     * roomId
         */
        @FormUrlEncoded
        @POST("/v2/tell/bonfire/room/findRoomLikeUser")
        suspend fun findRoomLikeUser(
            @Field("roomId") roomId: String,
            @Field("limit") limit: Int,
            @Field("skip") skip: Int
        ): BaseResult<List<LikeRoomListBean>>


        /**
         * 	推送 id
         * 	*     * cltId
         */
        @FormUrlEncoded
        @POST("/v2/tell/user/regIdOrCltId")
        suspend fun regIdOrCltId(@Field("cltId") cltId: String): BaseResult<List<LikeRoomListBean>>


    }
}
