package com.ralrato.tell

import com.blankj.utilcode.util.NetworkUtils
import com.ralrato.tell.model.FirstPayBean
import com.ralrato.tell.model.RoomInfoBean
import java.net.URI

/**
 * Process-wide mutable state plus intent and event keys; the var fields reset to their defaults
 * whenever the process restarts.
 */
object AppConstant {
    /**
     * 腾讯地图Key
     */
    const val TECENT_MAP_KEY = "YOUR_TENCENT_MAP_KEY"



    const val DATA_USER_ID = "USER_ID"
    const val DATA_USER_NAME = "USER_NAME"
    const val DATA_OTHER_USER_ID = "OTHER_USER_ID" //对方user_id

    const val DATA_CLICK_X = "CLICK_X"
    const val DATA_CLICK_Y = "CLICK_Y"
    /**
     * The key string is "ROOM_ID" while the constant name says BORNFIRE, so the string value is
     * what senders and readers must agree on.
     */
    const val DATA_BORNFIRE_ID = "ROOM_ID"
    const val DATA_ROOM_USER_TYLE = "ROOM_TYPE"
    /**
     * Values 1 to 4 are stored under DATA_ROOM_USER_TYLE; they must stay distinct.
     */
    const val room_type_own = 1
    const val room_type_voice = 2
    const val room_type_visitor = 3
    const val room_type_talker = 4


    const val DATA_HINT_ABOVE_VOICE = "DATA_HINT_ABOVE_VOICE"


    const val DATA_ROOM_NAME = "NAME"
    const val DATA_ROOM_AVATOR = "AVATOR"
    const val DATA_WOOD_NUM = "WOOD_NUM"

    //关闭房间
    const val DATA_ROOM_CLOSE_PEOPLE = "DATA_ROOM_CLOSE_PEOPLE"//通话人数
    const val DATA_ROOM_CLOSE_TIME = "DATA_ROOM_CLOSE_TIME"
    const val DATA_ROOM_CLOSE_MONEY = "DATA_ROOM_CLOSE_MONEY"

    /**
     * 提示弹框类型
     */
    const val DATA_ROOM_HINT_TYPE = "DATA_ROOM_HINT_TYPE"
    /**
     * Stored under DATA_ROOM_HINT_TYPE together with DATA_ROOM_HINT_CLOSE (1).
     */
    const val DATA_ROOM_HINT_COMPLAIN = 2

    /**
     * 关闭单独的连接
     */
    const val DATA_ROOM_HINT_CLOSE = 1




    /**
     * 微信AppId
     */
    var WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    var MiniProgramId = "YOUR_MINI_PROGRAM_ID"



    /**
     * 读消息
     */
    const val EVENT_READ_MSG = "READ_MSG"

    var version:String? = null

    const val KEY_ROOM_ID = "KEY_ROOM_ID"

    /**
     * 是否是正在连接实时语音中
     */
    @JvmField
    var connecting = false

    @JvmStatic
    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    /**
     * 对方对象
     */
    var mConnectingBean: RoomInfoBean.UsersBean? = null

    const val EVENT_OPEN_WEBSOCKET = "EVENT_OPEN_WEBSOCKET"
    const val EVENT_CLOSE_ROOM = "EVENT_CLOSE_ROOM"

    var CENTER_X = 0
    var CENTER_Y = 0

    var platform: String? = null
    const val IS_MIUI = "IS_MIUI"


    const val  KEY_AUDIO_READED  ="KEY_AUDIO_READED"

    const val EVENT_LOGIN = "EVENT_LOGIN"
    var GETUI_CID = ""

    /**
     * 是否是第一次充值
     */
    var IS_FIRST_PAY = false
    /**
     * 充值记录
     */
    var mUserCountBean: FirstPayBean? = null

    /**
     * 首页是否要显示支付入口
     */
    var IS_SHOW_FLOAT = true
    /**
     * 是否显示弹框(0=,1= 右上角,2=中间)
     */
    var FIRST_PAY_TYPE = 1

    /**
     * 充值提示(少于?次)
     */
    var FIRST_PAY_LIMIT_NUM = 30
    /**
     * 充值提示文案
     */
    var FIRST_PAY_TIP = ""
    /**
     * 用户权限
     */
    var APP_TOKEN = ""

    @JvmStatic
    fun getAppToken(): String {
        return APP_TOKEN
    }

    @JvmStatic
    fun setAppToken(token: String) {
        APP_TOKEN = token
    }

    /**
     * 是否登录
     */
    var IS_LOGIN = false

    /**
     * Empty string stands for no user id rather than null.
     */
    var USER_ID = "";
    /**
     * 微信输入框使用的,连接中对方 user_id
     */
    var BONFIRE_USER_ID = ""
    var BORNFIRE_ID = ""


    //聊天界面快速回复
    val roomMsgs: List<String> = ArrayList()


    /**
     * 支付成功
     */
    var IS_PAY_SUCCESS = false



    var mGlobalOutUserId =""

    /**
     * The server setting: the Java system property tell.server, a base URL such as
     * http://127.0.0.1:8080/. When set, every HTTP host and the WebSocket point at that server;
     * unset, the hosts named in the code stay.
     */
    private val server: String?
        get() = System.getProperty("tell.server")

    /** The HTTP base URL to use in place of [url]: the tell.server setting when it is set. */
    @JvmStatic
    fun httpUrl(url: String): String = server ?: url

    /** Whether the server can be reached: its tell.server host when it is set, else the internet. */
    @JvmStatic
    fun isNetworkAvailable(): Boolean = server?.let { NetworkUtils.isAvailableByDns(URI(it).host) } ?: NetworkUtils.isAvailable()

    /**
     * The WebSocket address for [token], on the tell.server host and port when it is set. The token
     * rides in the query, so the socket is encrypted (wss) unless the setting names a plain http server.
     */
    @JvmStatic
    fun webSocketUrl(token: String): String {
        val host = server?.let { URI(it).authority } ?: "api.chat.example:19067"
        val scheme = if (server?.startsWith("http://") == true) "ws" else "wss"
        return "$scheme://$host/websocket?token=$token"
    }
}
