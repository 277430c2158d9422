/*
 * Receives callbacks from the push SDK. It stores the client ID in the shared AppConstant field
 * and logs online state, command results and notification arrivals. When a notification is
 * clicked, it posts the content on RxBus and then opens MainActivity. Transmitted messages and
 * service pid callbacks are ignored.
 */
package com.ralrato.tell.service

import android.content.Context
import android.content.Intent

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.ralrato.tell.AppConstant
import com.ralrato.tell.MainActivity
import com.ralrato.tell.event.EventGetui
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus

class GeTuiIntentService : GTIntentService() {
    //当SDK客户端从个推服务器获取到clientID会回调
    override fun onReceiveClientId(context: Context, clientid: String) {
        // Overwrites the shared value on each callback, so readers always get the most recently
        // reported ID.
        AppConstant.GETUI_CID = clientid;
        Logger.i("收到个推信息===>onReceiveClientId=$clientid")
    }

    // 当SDK客户端刚刚启动时会回调，当客户端网络断线重新被拉起时，也会回调
    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Logger.i("收到个推信息===>onReceiveOnlineState=$online")
    }

    // 透传消息到达客户端时会回调
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {

    }

    // 命令执行结果以及onlineState状态会通过此接口返回给开发者
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Logger.i("收到个推信息===>onReceiveCommandResult" + cmdMessage.clientId)
    }

    // 当收到通知消息时会回调
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Logger.i("收到个推信息===>onNotificationMessageArrived" + msg.content)
    }

    // 当通知消息被用户点击时会回调
    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Logger.i("收到个推信息===>" + msg.content)
        // The content is posted to bus subscribers before MainActivity is launched on the next
        // line.
        RxBus.getInstance().post(EventGetui(msg.content))
        startUserActivity(context,MainActivity::class.java)
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }


    /**
     * Throws NullPointerException when cls is null, before any activity is started.
     */
    fun startUserActivity(context: Context, cls: Class<*>?) {
        val intent = Intent()
        if (cls != null) {
            intent.setClass(context, cls)
        } else {
            throw NullPointerException()
        }
        // Required because a service context has no task of its own, and starting an activity from
        // it without this flag fails.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
