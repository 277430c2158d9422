/*
 * Builds one shared Retrofit with a Gson converter, on an OkHttpClient that adds app headers and
 * logging to each request and lets RetrofitUrlManager switch hosts. The init block first registers
 * three named domains, then stores the built Retrofit in the companion's retrofit field. create()
 * makes service proxies from that field. SingletonHolder builds the instance on the first read of
 * instance, so init runs once before any create call can reach the lateinit field.
 */
package com.ralrato.tell.network.http

import com.ralrato.tell.AppConstant
import com.ralrato.tell.network.interceptor.AppHeadersInterceptor
import com.ralrato.tell.network.interceptor.HttpLoggingInterceptor

import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitClient {

    /**
     * Domains are registered before Retrofit is built, so a service's Domain-Name header
     * (leancloud, tell or tell_api) can pick its host. The baseUrl below is used when no header
     * names one.
     */
    init {
        RetrofitUrlManager.getInstance().putDomain("leancloud", AppConstant.httpUrl("https://leancloud.cn/"))
        RetrofitUrlManager.getInstance().putDomain("tell", AppConstant.httpUrl("https://slb2.app.example/"))
        RetrofitUrlManager.getInstance().putDomain("tell_api", AppConstant.httpUrl("https://api.app.example/"))
        retrofit = Retrofit.Builder()
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(AppConstant.httpUrl("https://api.app.example/"))
            .build()
    }

    /**
     * 获取 OkHttpClient 对象
     */
    private fun getOkHttpClient(): OkHttpClient {
        val manager = RetrofitUrlManager.getInstance()

        val builder = OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .addNetworkInterceptor(AppHeadersInterceptor())
            .addNetworkInterceptor(HttpLoggingInterceptor())
            .writeTimeout(20L, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(8, 15L, TimeUnit.SECONDS))
        // manager.with hooks RetrofitUrlManager into the builder, so the Domain-Name header is
        // read and the matching registered host replaces the request's host.
        return manager.with(builder).build()
    }

    fun <T> create(service: Class<T>?): T {
        // service!! turns a null class into a NullPointerException before Retrofit sees it.
        val apiService = retrofit.create(service!!)
        if (apiService == null) {
            throw RuntimeException("Api service is null!")
        }
        return apiService
    }

    companion object {

        private lateinit var retrofit: Retrofit

        val instance: RetrofitClient
            get() = SingletonHolder.INSTANCE
    }

    private object SingletonHolder {
        val INSTANCE = RetrofitClient()
    }
}
