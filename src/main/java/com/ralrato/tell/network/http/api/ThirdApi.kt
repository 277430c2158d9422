/*
 * Posts error reports to the host registered as leancloud, through a lazily built Retrofit service
 * from RetrofitClient. postError hands the PostErrorBean to Gson as the request body and returns
 * the reply as an untyped value.
 */
package com.ralrato.tell.network.http.api

import com.ralrato.tell.model.PostErrorBean
import com.ralrato.tell.network.http.RetrofitClient
import kotlin.jvm.JvmStatic
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

object ThirdApi {
    private val thirdApiRepository: ApiService by lazy {
        RetrofitClient.instance.create(ApiService::class.java)
    }

    @JvmStatic
    suspend fun postError(error: PostErrorBean): Any? {
        return thirdApiRepository.postError(error)
    }


    interface ApiService {
        @Headers(
            "Domain-Name: leancloud",
            "accept: application/json",
            "x-avoscloud-application-id:YOUR_LEANCLOUD_APP_ID",
            "x-avoscloud-application-key:YOUR_LEANCLOUD_APP_KEY",
        )
        /**
         * The Domain-Name header above routes this call to the leancloud host. The two avoscloud
         * headers carry the application id and key sent with each error post.
         */
        @POST("1.1/classes/error")
        suspend fun postError(
            @Body error: PostErrorBean,
        ): Any?
    }
}
