package com.torvebex.lib_base.router

object RouterPath {

    const val APP_MAIN = "/app/main"                            //跳转主页
    const val APP_USER_PAY = "/app/user_pay"                    //跳转支付页
    const val APP_USER_PAY_HISTORY = "/app/user_pay/history"    //充值记录
    const val APP_USER_SHARE = "/app/user_share"                //邀请列表
    const val APP_SETTING_WECHAT_HELP = "/app/setting_wechat_help"      //微信小助手
    /**
     * The waiting, close, complain and hint routes below nest under this "/app/room" path, while
     * APP_ROOM_LIST and APP_ROOM_AUDIO_STORY use an underscore and are separate top-level paths.
     */
    const val APP_ROOM = "/app/room"                            //进入房间
    const val APP_ROOM_AUDIO_STORY = "/app/room_audio_story"    //进入音频入口
    const val APP_ROOM_WAITING = "/app/room/waiting"            //正在匹配
    const val APP_ROOM_CLOSE = "/app/room/close"                //房间关闭中
    const val APP_ROOM_COMPLAIN = "/app/room/complain"          //房间举报
    const val APP_ROOM_HINT = "/app/room/hint"                  //只有文案的提示页面
    const val APP_ROOM_LIST = "/app/room_list"                  //房间列表
    const val APP_AUDIO_STORY = "/app/audio_story"              //音频速递列表
    const val COMMON_WEB = "/common/web"                        //跳转应用内置web
    const val COMMON_SELECT_COUNTRY_CODE = "/common/select_country_code"        //选择国家区号
    const val APP_SETTING_TEENAGER_CHECK_PWD = "/app/teenager_mode_check_pwd"        //青少年模式校验密码
    const val APP_SETTING_TEENAGER_SET_PWD = "/app/teenager_mode_set_pwd"        //设置青少年模式密码
    const val APP_TEENAGER_MODE = "/app/teenager_mode"        //青少年模式



    /************************************   native_   **************************************/

    const val NATIVE_NATIVE_SHARE = "tell://native_share"                       //调用分享
    const val NATIVE_NATIVE_DATA_STATISTICS = "tell://native_data_statistics"   //友盟数据统计
    const val NATIVE_NATIVE_PAY = "tell://native_pay"                           //支付
    const val NATIVE_NATIVE_LOGIN = "tell://native_login"                           //登录
    const val NATIVE_NATIVE_LOGOUT = "tell://native_logout"                           //登出
    const val NATIVE_JOIN_BONFIRE = "tell://native_joinBonfire"                           //进入火堆
    const val NATIVE_LIGHTUP = "tell://native_lightup"                           //未登录时点亮火苗
    const val NATIVE_LIGHTUP_MAIN = "tell://native_lightupMain"                           //成功登录后点亮火苗
    const val NATIVE_TEENAGER_MODE = "tell://native_teenager_mode"                           //青少年模式
    const val NATIVE_TEENAGER_OVER_TIME_ALERT = "tell://native_teenagerMode_alert"                           //青少年模式超时弹框
    /**
     * This is the one entry whose name lacks the "native_" prefix.
     */
    const val NATIVE_AUDIO_STORY = "tell://audio_story_page"  // 音频内容点击进入原生的信息详情页面
    const val NATIVE_NATIVE_IMAGE_CHOSE = "tell://native_chose_image"
    const val NATIVE_NATIVE_IMAGE_SAVE = "tell://native_image_save"
    const val NATIVE_NATIVE_WECHAT_CUSTOM = "tell://native_wechat_custom"

}
