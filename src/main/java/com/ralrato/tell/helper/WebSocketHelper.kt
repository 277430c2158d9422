/*
 * Handles one raw websocket JSON message as soon as the helper is constructed. It reads the
 * top-level event name, then for most events parses the body into an event-specific bean and posts
 * it on RxBus for subscribers. Heartbeats are echoed back through WebSocketManager. Light-up call
 * events also update the shared AppConstant connecting flag and bean, and an incoming call opens
 * the waiting screen through ARouter. Parse exceptions are caught and logged rather than thrown
 * out of the constructor.
 */
package com.ralrato.tell.helper

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventCloseBonfire
import com.ralrato.tell.event.EventListUserBean
import com.ralrato.tell.event.EventMicBean
import com.ralrato.tell.event.EventUserBean
import com.ralrato.tell.event.EventWebConsultativeBean
import com.ralrato.tell.event.EventWebDialog
import com.ralrato.tell.event.WebDialogBody
import com.ralrato.tell.manager.WebSocketManager
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.model.WebConsultativeBean
import com.ralrato.tell.model.WebSocketAddWoodsBean
import com.ralrato.tell.model.WebSocketBaseModel
import com.ralrato.tell.model.WebSocketCancelCallBean
import com.ralrato.tell.model.WebSocketCodeBean
import com.ralrato.tell.model.WebSocketHeartBeatBean
import com.ralrato.tell.model.WebSocketMicStatusBean
import com.ralrato.tell.model.WebSocketMsgBean
import com.ralrato.tell.model.WebSocketMsgMsgBean
import com.ralrato.tell.model.WebUserRefBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus

class WebSocketHelper(msg: String?, var context: Context) {

    /**
     * All work happens here, so each incoming message needs its own instance.
     */
    init {
        handle(msg)
    }


    private fun handle(msg: String?) {
        try {
            // Only the event name is read from this envelope. A null parse result fails the
            // non-null declaration and is caught by the outer catch.
            val baseModel: WebSocketBaseModel =
                GsonUtils.fromJson(msg, WebSocketBaseModel::class.java)

            // Events matched by an empty branch or by else are dropped without any log.
            when (baseModel.event) {

                "REGISTER" -> {

                }

                //收到消息
                "USER_SEND_MSG" -> {
                    // USER_SEND_MSG and USER_SEND_BTN_MSG post the same bean type, so subscribers
                    // cannot tell them apart by type alone.
                    val msgBean =
                        GsonUtils.fromJson(baseModel.body, WebSocketMsgBean::class.java)
                    RxBus.getInstance().post(msgBean)
                }

                "USER_SEND_BTN_MSG" -> {
                    val msgBean =
                        GsonUtils.fromJson(baseModel.body, WebSocketMsgBean::class.java)
                    RxBus.getInstance().post(msgBean)
                }

                // 心跳，原样回发
                "HEART" -> {
                    // The whole raw message is echoed, not just its body. If getInstance() returns
                    // null, the safe call skips the reply silently.
                    WebSocketManager.getInstance()?.send(msg!!)
                }

                "HEART_NOT" -> {
                    // Unlike most branches, this parses the full message rather than its body.
                    val bean = GsonUtils.fromJson(msg, WebSocketHeartBeatBean::class.java)
                    RxBus.getInstance().post(bean)
                }

                // 篝火用户列表刷新
                "BONFIR_REF" -> {
                    // This inner try swallows list-parse failures silently, so they never reach
                    // the outer log. The list cast is unchecked.
                    try {
                        val users =
                            GsonUtils.fromJson(
                                baseModel.body,
                                GsonUtils.getListType(RoomInfoBean.UsersBean::class.java)
                            ) as List<RoomInfoBean.UsersBean>

                        RxBus.getInstance().post(EventListUserBean(users))
                    } catch (e: Exception) {
                    }
                }

                //系统消息通知
                "SYS_MSG" -> {
                    val msgBean =
                        GsonUtils.fromJson(
                            baseModel.body,
                            WebSocketMsgMsgBean::class.java
                        )
                    RxBus.getInstance().post(msgBean)
                }

                "ADD_WOOD" -> {
                    Logger.i("----ADD_WOOD=======" + baseModel.body)
                    // The raw body is logged before parsing, so it is visible even when parsing
                    // fails and the failure is swallowed below.
                    try {
                        val addWoodsBean =
                            GsonUtils.fromJson(baseModel.body, WebSocketAddWoodsBean::class.java)
                        RxBus.getInstance().post(addWoodsBean)
                    } catch (e: Exception) {
                    }
                }

                //邀请用户语音输出
                "INVITE_USER_VOICE" -> {
                    val eventBodyBean =
                        GsonUtils.fromJson(baseModel.body, WebDialogBody::class.java)
                    // Each dialog event is wrapped with its event name, so one subscriber can tell
                    // an invitation from a refusal.
                    RxBus.getInstance().post(EventWebDialog("INVITE_USER_VOICE", eventBodyBean))
                }
                //拒绝用户语音输出
                "REFUSE_INVITE_VOICE" -> {
                    val eventBodyBean =
                        GsonUtils.fromJson(baseModel.body, WebDialogBody::class.java)
                    RxBus.getInstance().post(EventWebDialog("REFUSE_INVITE_VOICE", eventBodyBean))
                }


                "JOINROOM", "LEAVEROOM", "DISCONNECT", "TOKEN_BLACK", "TOKEN_ERR" -> {
                }
                "CLOSS_BONFIRE" -> {
                    // The message body is ignored; only the event itself is signalled.
                    RxBus.getInstance().post(EventCloseBonfire())
                }

                "USER_REF" -> {
                    receiveUserRef(baseModel)
                }

                "SEER_REF" -> {
                    // The four SEER_ branches parse the same bean and differ only in the tag
                    // passed with EventWebConsultativeBean.
                    val webConsultativeBean = GsonUtils.fromJson(
                        baseModel.body,
                        WebConsultativeBean::class.java
                    )
                    RxBus.getInstance()
                        .post(EventWebConsultativeBean("SEER_REF", webConsultativeBean))
                }

                "SEER_THIS" -> {
                    val webConsultativeBean = GsonUtils.fromJson(
                        baseModel.body,
                        WebConsultativeBean::class.java
                    )
                    RxBus.getInstance()
                        .post(EventWebConsultativeBean("SEER_THIS", webConsultativeBean))
                }

                "SEER_MAIN" -> {
                    val webConsultativeBean = GsonUtils.fromJson(
                        baseModel.body,
                        WebConsultativeBean::class.java
                    )
                    RxBus.getInstance()
                        .post(EventWebConsultativeBean("SEER_MAIN", webConsultativeBean))
                }

                "SEER_REV" -> {
                    val webConsultativeBean = GsonUtils.fromJson(
                        baseModel.body,
                        WebConsultativeBean::class.java
                    )
                    RxBus.getInstance()
                        .post(EventWebConsultativeBean("SEER_REV", webConsultativeBean))
                }

                // 点灯请求
                "LIGHT_UP_CALL" -> {
                    // The connecting flag is set before parsing. The parsed caller is then posted,
                    // stored as the current connecting bean and passed to the waiting screen.
                    AppConstant.connecting = true
                    val usersBean =
                        GsonUtils.fromJson(baseModel.body, RoomInfoBean.UsersBean::class.java)
                    RxBus.getInstance()
                        .post(EventUserBean("LIGHT_UP_CALL", usersBean))

                    AppConstant.mConnectingBean = usersBean

                    // The waiting screen gets the own-room type plus the caller's alias name,
                    // portrait, bonfire id and user id.
                    ARouter.getInstance().build("/app/room/waiting")
                        .withInt("ROOM_TYPE", AppConstant.room_type_own)
                        .withString("NAME", usersBean.aliasName)
                        .withString("AVATOR", usersBean.aliasPortrait)
                        .withString("ROOM_ID", usersBean.bonfireId)
                        .withString("OTHER_USER_ID", usersBean.userId)
                        .navigation()
                }
                // 点灯cancel
                "LIGHT_UP_REMOVE" -> {
                    // Both shared fields are cleared before the body is parsed, so the reset
                    // happens even if parsing fails.
                    AppConstant.connecting = false
                    AppConstant.mConnectingBean = null
                    val cancelCallBean =
                        GsonUtils.fromJson(baseModel.body, WebSocketCancelCallBean::class.java)

                    RxBus.getInstance().post(cancelCallBean)
                }
                // 点灯Resp
                "LIGHT_UP_RESP" -> {
                    // A response ends the pending call the same way a cancel does.
                    AppConstant.connecting = false
                    AppConstant.mConnectingBean = null
                    Logger.e("LIGHT_UP_RESP===" + baseModel.body)
                    val respBean =
                        GsonUtils.fromJson(baseModel.body, WebSocketCodeBean::class.java)
                    // Unlike every other branch, this posts with postSticky.
                    RxBus.getInstance().postSticky(respBean)
                }

                // 麦克风状态
                "SYNC_MICROPHONE_STATUS" -> {
                    // The decoded status list is wrapped in EventMicBean before posting.
                    val statusBeanList = GsonUtils.fromJson<List<WebSocketMicStatusBean>>(
                        baseModel.body,
                        GsonUtils.getListType(WebSocketMicStatusBean::class.java)
                    )
                    RxBus.getInstance().post(EventMicBean(statusBeanList))
                }

                else -> {
                }
            }
        } catch (e: Exception) {
            // Only a fixed text is logged; the exception and the offending message are not.
            Logger.e("websocket解析异常====》")
        }
    }

    /**
     * Parses the message body into WebUserRefBean and posts it. Exceptions propagate to the catch
     * in handle.
     */
    private fun receiveUserRef(baseModel: WebSocketBaseModel) {
        val webSocketUserRefBean =
            GsonUtils.fromJson(baseModel.body, WebUserRefBean::class.java)
        RxBus.getInstance().post(webSocketUserRefBean)
    }

}
