/*
 * Routes a tapped push notification by its code: most codes pass a target key to
 * PushUtils.pushClick, while ROOM_LIGHT_UP opens the room screen through ARouter. A null payload
 * or an unlisted code does nothing after the log line.
 */
package com.ralrato.tell

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.model.PushMsgBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.PushUtils

class GetuiPushClickListener:PushUtils.PushClickListener {
    override fun click(type: PushUtils.GeTuiPushType, data: PushMsgBean?) {
        Logger.i("个推推送类型=$type----数据=$data")
        data?.let {
            // Codes match exactly, and several share one target key, so a new code usually reuses
            // an existing key.
            when (it.code) {
                "BOOK_REPLY_ADD" -> {
                    //回复回复
                    PushUtils.pushClick("noti_tomsgList")
                }
                "BOOK_STORY_ADD" -> {
                    //留言回复
                    PushUtils.pushClick("noti_tomsgList")
                }
                "CUSTOM" -> {
                    //默认推送
                    PushUtils.pushClick("noti_tomsgList")
                }
                "ROOM_LIGHT_UP" -> {//有人点亮你的房间
                    // Opens the room as a visitor with tap point 0,0 and the animation on, using
                    // the payload's bonFireId as the room id.
                    ARouter.getInstance().build("/app/room")
                            .withInt("CLICK_X", 0)
                            .withInt("CLICK_Y", 0)
                            .withInt("ROOM_TYPE", AppConstant.room_type_visitor)
                            .withString("ROOM_ID", it.bonFireId)
                            .withBoolean("SHOW_ANIM",true)
                            .navigation()
                }
                "LOGIN_5_DAYS_AGO" -> {//5天未登录
                    // The two inactivity reminders and STORY all lead to noti_toJyg.
                    PushUtils.pushClick("noti_toJyg")
                }
                "LOGIN_12_DAYS_AGO" -> {//12天未登录
                    PushUtils.pushClick("noti_toJyg")
                }
                "REPLY_UNREAD" -> {//未读回复
                    // Unread reply, expired unread reply, unread secret and the SECRET, LIKE,
                    // REPLY and HUG codes all lead to noti_tomail.
                    PushUtils.pushClick("noti_tomail")
                }
                "OUT_DATE_REPLY_UNREAD" -> {//未读过期回复
                    PushUtils.pushClick("noti_tomail")
                }
                "SECRET_UNREAD" -> {//未读密信
                    PushUtils.pushClick("noti_tomail")
                }
                "STORY" -> {//新故事
                    PushUtils.pushClick("noti_toJyg")
                }
                "RTC" -> {//互动
                    // RTC is the only code sent to noti_tortc.
                    PushUtils.pushClick("noti_tortc")
                }
                "SECRET" -> {//私信
                    PushUtils.pushClick("noti_tomail")
                }
                "LIKE" -> {//点赞
                    PushUtils.pushClick("noti_tomail")
                }
                "REPLY" -> {//回复
                    PushUtils.pushClick("noti_tomail")
                }
                "HUG" -> {//抱抱
                    PushUtils.pushClick("noti_tomail")
                }
                else -> {
                }
            }
        }
    }

}
