package com.ralrato.tell.network.interceptor

/**
 *@Description:网络日志拦截级别
 */

enum class Level {
    /**
     * 不打印log
     */
    NONE,

    /**
     * 只打印请求信息
     */
    BASIC,

    /**
     * 请求头
     */
    HEADERS,

    /**
     * 请求体
     */
    BODY
}
