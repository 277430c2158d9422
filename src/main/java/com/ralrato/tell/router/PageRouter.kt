/*
 * Turns in-app link strings into native actions: opening a page through ARouter, changing login
 * state, or posting an RxBus event for another component to handle. Only the part of the link
 * before any "?" picks the action, and arguments come from the separate params map. openPageByUrl
 * returns true when it recognises the link and false for an unknown link or when handling throws.
 * Handlers share state through AppConstant fields such as IS_LOGIN, USER_ID and BORNFIRE_ID, and
 * through stored SPUtils keys.
 */
package com.ralrato.tell.router

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.TellApplication
import com.ralrato.tell.event.EventChoseImage
import com.ralrato.tell.event.EventLogin
import com.ralrato.tell.event.EventOpenWebSocket
import com.ralrato.tell.event.EventSaveImage
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.event.EventUplogType
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.ui.room.RoomActivity
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ext.finishActivity
import com.ralrato.tell.utils.ext.isActivityRunning
import kotlin.jvm.JvmStatic

object PageRouter {

    /**
     * Key-to-name table, read here only by the log line in openPageByUrl; a link that is not a key
     * logs null.
     */
    val pageName = object : HashMap<String, String>() {
        init {
            put("first", "first")
            put("second", "second")
            put("tab", "tab")
            put("sample://flutterPage", "flutterPage")
        }
    }

    /**
     * JvmStatic lets Java callers invoke this directly on PageRouter without going through its
     * INSTANCE.
     */
    @JvmStatic
    fun openPageByUrl(
        context: Context,
        url: String,
        params: Map<String, Any>,
        requestCode: Int = 0
    ): Boolean {
        val urls = url.split("\\?".toRegex()).toTypedArray()
        // This local shadows the pageName map, which is why the log line below reaches the map
        // through this.pageName.
        val pageName = urls[0]
        Log.e("-------", "openPageByUrl====${url}---${this.pageName[pageName]}----${pageName}")
        // Any Throwable from a handler, such as a failed cast or a !! on a missing param, is
        // caught so that the method returns false instead of crashing the caller.
        try {
            when (pageName) {
                //柴火使用点亮
                "tell://native_lightup" -> {
                    ARouter.getInstance().build("/app/room_audio_story")
                        .withString("ROOM_ID", params["roomid"]?.toString()).navigation()
                    return true
                }
                //跳转到有声故事页面
                "tell://audio_story_page" -> {
                    ARouter.getInstance().build("/app/audio_story").navigation()
                    // The page opens first, then this event is posted for whoever handles
                    // EventOpenWebSocket.
                    RxBus.getInstance().post(EventOpenWebSocket())
                    return true
                }
                //跳转到微信客服
                "tell://native_wechat_custom" -> {
                    ARouter.getInstance().build("/app/setting_wechat_help").navigation()
                    return true
                }
                //客户端登出
                "tell://native_logout" -> {
                    // Clears the flag, the session (token and user) and the stored session keys
                    // before closing the socket, so no later reconnect uses the old token; no page
                    // is opened for logout.
                    AppConstant.IS_LOGIN = false
                    AppConstant.setAppToken("")
                    AppConstant.USER_ID = ""
                    SPUtils.getInstance().remove("room_id")
                    SPUtils.getInstance().remove("token")
                    SPUtils.getInstance().remove("native_user_id")
                    WebSocketManager.getInstance()?.close()
                    //登出
                    return true
                }
                //跳转到青少年模式页面
                "tell://native_teenager_mode" -> {
                    ARouter.getInstance().build("/app/teenager_mode").navigation()
                    return true
                }
                //客户端弹出青少年弹窗
                "tell://native_teenagerMode_alert" -> {
                    TellApplication.showTeenagerDialogForce()
                    return true
                }
                //选择图片
                "tell://native_chose_image" -> {
                    RxBus.getInstance().post(EventChoseImage())
                    return true
                }
                //加入柴火，之前进入过，则离开原来的房间弹出新的房间
                "tell://native_joinBonfire" -> {
                    // A room activity that is already open is finished only when a different
                    // bonfire was joined before; rejoining the same roomid keeps it open.
                    if (AppConstant.BORNFIRE_ID.isNotEmpty() && AppConstant.BORNFIRE_ID != params["roomid"]?.toString()) {
                        //关闭原来的房间 更改新的房间
                        if (isActivityRunning(context, RoomActivity::class.java)) {
                            //关闭
                            finishActivity(RoomActivity::class.java)
                        }
                    }
                    Logger.e("------" + (AppConstant.BORNFIRE_ID.isNotEmpty()) + "----" + (AppConstant.BORNFIRE_ID != params["roomid"]?.toString()) + "----" + "---" + params["roomid"]?.toString() + "---" + AppConstant.BORNFIRE_ID)
                    ARouter.getInstance().build("/app/room").withInt("CLICK_X", 0)
                        .withInt("CLICK_Y", 0).withInt("ROOM_TYPE", AppConstant.room_type_visitor)
                        .withString("ROOM_ID", params["roomid"]?.toString()).withBoolean("SHOW_ANIM", true).navigation()
                    // BORNFIRE_ID is updated only when a roomid was given, so the next join can
                    // tell whether it is a different room.
                    if (params["roomid"] != null) {
                        AppConstant.BORNFIRE_ID = params["roomid"]?.toString()!!
                    }
                    return true
                }
                //登陆
                "tell://native_login" -> {
                    AppConstant.IS_LOGIN = true
                    // If userId is missing, the !! throws and the catch makes the call return
                    // false.
                    AppConstant.USER_ID = params["userId"]?.toString()!!
                    RxBus.getInstance().post(EventLogin())
                    TellApplication.showTipTeenagerDialog()
                    return true
                }
                //跳转到分享页面
                "tell://native_share" -> {
                    ARouter.getInstance().build("/app/user_share").navigation()
                    return true
                }
                //保存图片
                "tell://native_image_save" -> {
                    // If the url param is missing, no event is posted, yet the link still counts
                    // as handled.
                    params["url"]?.toString()?.let { RxBus.getInstance().post(EventSaveImage(it)) }
                    return true
                }
                //充值支付页面
                "tell://native_pay" -> {
                    ARouter.getInstance().build("/app/user_pay")
                        .withString("WOOD_NUM", params["woodNum"]?.toString()).navigation()
                    return true
                }
                //正常走 不做任何处理
                "tell://native_lightupMain" -> {
                    // The link is recognised but does nothing; returning true keeps it from being
                    // treated as unknown.
                    return true
                }
                //友盟埋点上报
                "tell://native_data_statistics" -> {
                    // extra must be a map and event_id a string; if either has another type, the
                    // cast throws and the method returns false.
                    val extra = params["extra"] as Map<String, String>
                    Logger.i("友盟埋点===》extra=$extra-----event_id=${params["event_id"]}")
                    RxBus.getInstance()
                        .post(EventUplog(params["event_id"] as String, extra, EventUplogType.UMENG))
                    return true
                }
                else -> {
                }
            }
        } catch (e: Throwable) {
            return false
        }
        // Reached only by the else branch, so any link not listed above returns false.
        return false
    }

}
