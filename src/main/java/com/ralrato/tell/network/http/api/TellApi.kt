/*
 * Exposes the app's backend calls as suspend functions that forward to a Retrofit ApiService. That
 * service is built from RetrofitClient on first use. JSON-based calls take a JSONObject and send
 * its text as an application/json body. The others send form fields, or put a user id in the
 * x-csrf-token header. Each ApiService method has a Domain-Name header that picks the registered
 * host (tell or tell_api). Gson parses each reply into the model bean the method returns.
 */
package com.ralrato.tell.network.http.api

import com.ralrato.tell.AppConstant
import com.ralrato.tell.model.OssConfigBean
import com.ralrato.tell.model.PayHistoryBean
import com.ralrato.tell.model.UpLogBean
import com.ralrato.tell.model.UserSettingBean
import com.ralrato.tell.model.WechatQrCodeBean
import com.ralrato.tell.network.http.RetrofitClient
import com.ralrato.tell.utils.DeviceUtil
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

object TellApi {
    /**
     * by lazy defers building the proxy, and so creating RetrofitClient, until the first call
     * through this object.
     */
    private val tellApiRepository: ApiService by lazy {
        RetrofitClient.instance.create(ApiService::class.java)
    }
    /**
     * Read from AppConstant on every use, so a later login is picked up.
     */
    val userId: String
        get() = AppConstant.USER_ID

    //内部用post 嵌套json上传日志
    @JvmStatic
    suspend fun postRecord(json: JSONObject): UpLogBean? {
        // The body is the JSONObject's compact string form, sent with this JSON media type.
        val mediaType = "application/json".toMediaTypeOrNull()
        return tellApiRepository.postRecord2(RequestBody.create(mediaType, json.toString()))
    }

    //put 嵌套json更新用户设置
    @JvmStatic
    suspend fun setUserSeting(json: JSONObject): UpLogBean {
        val mediaType = "application/json".toMediaTypeOrNull()
        return tellApiRepository.setUserSeting(RequestBody.create(mediaType, json.toString()))
    }

    //获取oss
    suspend fun upload(): OssConfigBean {
        return tellApiRepository.upload()
    }

    //提交分享成功
    @JvmStatic
    suspend fun upLoadShare(message: String?): Any? {
        // The Android ID is sent as deviceId, and fromPlatform is always "android".
        return tellApiRepository.upLoadShare(message, DeviceUtil.getAndroidID(), "android")
    }

    //获取微信二维码
    @JvmStatic
    suspend fun getWechatCustom(userId: String): WechatQrCodeBean? {
        // The caller passes the id here instead of using the userId property, so it chooses which
        // value goes into the x-csrf-token header.
        return tellApiRepository.getWechatCustom(userId)
    }

    //获取兑换记录
    @JvmStatic
    suspend fun recordHistory(): PayHistoryBean {
        return tellApiRepository.recordHistory(userId)
    }

    //获取setting
    @JvmStatic
    suspend fun getUserSetting(): UserSettingBean {
        return tellApiRepository.getUserSetting(userId)
    }


    interface ApiService {
        /**
         * Form-field variant of the record upload to the same path. postRecord above calls
         * postRecord2 instead, which posts a ready-made JSON body.
         */
        @Headers("Domain-Name: tell")
        @POST("/tell-growth/record")
        @FormUrlEncoded
        suspend fun postRecord(
            @Field("x-app-key") app_key: String,
            @Field("userId") userId: String,
            @Field("deviceId") deviceId: String,
            @Field("platform") platform: String,
            @Field("extra") extra: JSONObject,
            @Field("eventId") eventId: String?,
        ): UpLogBean?

        @Headers("Domain-Name: tell")
        @POST("/tell-growth/record")
        suspend fun postRecord2(
            @Body body: RequestBody,
        ): UpLogBean?


        @PUT("/teller-app/user/setting")
        @Headers("Domain-Name: tell_api")
        suspend fun setUserSeting(@Body json: RequestBody): UpLogBean

        @GET("/upload")
        @Headers("Domain-Name: tell")
        suspend fun upload(): OssConfigBean

        @FormUrlEncoded
        @POST("/teller-app/invitation")
        @Headers("Domain-Name: tell")
        suspend fun upLoadShare(
            @Field("message") message: String?,
            @Field("deviceId") deviceId: String?,
            @Field("fromPlatform") fromPlatform: String?,
        ): Any?

        @GET("/teller-app/service/image?title=联系篝火客服")
        @Headers("Domain-Name: tell_api")
        suspend fun getWechatCustom(@Header("x-csrf-token") userId: String): WechatQrCodeBean?

        @GET("/teller-app/record/wood")
        @Headers("Domain-Name: tell_api")
        suspend fun recordHistory(@Header("x-csrf-token") userId: String): PayHistoryBean

        /**
         * As with the two GETs above, the user id is sent in the x-csrf-token header, and the path
         * carries no query.
         */
        @GET("/teller-app/user/setting")
        @Headers("Domain-Name: tell_api")
        suspend fun getUserSetting(@Header("x-csrf-token") userId: String): UserSettingBean
    }
}
