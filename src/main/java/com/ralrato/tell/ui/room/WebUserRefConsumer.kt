/*
 * Applies room-state pushes to RoomActivity in two stages. First, a bean whose role is "BONFIRE"
 * updates the renew flag and the like-count display. Then every bean is dispatched on bonfireAct.
 * Most close, kick and timeout acts hand the bean to passiveOutRoom, and some of them leave the
 * Agora channel or mute first. A kick from the room shows a non-cancellable notice whose button
 * runs WebSocketFinishAction. "AUTH" acts apply only to the current user and dispatch again on
 * oldRole, adding notices for ended voice companionship and for refunds.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.AgoraManager
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.WebUserRefBean
import com.ralrato.tell.utils.RxBus
import io.reactivex.functions.Consumer

internal class WebUserRefConsumer(val activity: RoomActivity) : Consumer<WebUserRefBean> {
    override fun accept(bean: WebUserRefBean?) {
        // A null bean is dropped before any UI is touched.
        if (null == bean) {
            return
        }
        //开麦通知
        if (bean.role == "BONFIRE") {
            //房间开麦通知 可以续约
            activity.enAbleRenew = bean.addPourOutNum == 0
            // Only the host has the start icon hidden, and only the host has the like-count views
            // shown or hidden: visible when likeUserNum is above 0, gone for 0 or below.
            if (activity.userType == AppConstant.room_type_own) {
                // 主持人
                activity.findViewById<ImageView>(R.id.iv_room_start).visibility = View.GONE
                if (bean.likeUserNum <= 0) {
                    activity.findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.VISIBLE
                }
            }
            // The count text is set for every role, even while the views stay hidden; likeUserNum
            // 0 still writes the string with "0".
            activity.findViewById<TextView>(R.id.tv_room_start_people_count).text = activity.resources.getString(R.string.room_like_count, bean.likeUserNum.toString())
        }

        // This dispatch runs for every non-null bean, including the "BONFIRE" ones handled above.
        when (bean.bonfireAct) {
            "TIME_CLOSS_BONFIRE" -> {
                // Unlike the other close acts, this one leaves the Agora channel here and passes
                // true as the second argument.
                AgoraManager.getInstance()?.leaveChannel()
                activity.passiveOutRoom(bean, true, true)
            }
            "SYS_CLOSS_BONFIRE" -> {
                activity.passiveOutRoom(bean, false, true)
            }
            "CLOSS_BONFIRE" -> {
                activity.passiveOutRoom(bean, false, true)
            }
            "CHANGE_VOICE" -> {

            }
            "KICK_POUR_OUT" -> {
                activity.passiveOutRoom(bean, false, true)
            }
            "KICK_POUR_OUT_ALL" -> {
                activity.passiveOutRoom(bean, false, true)
            }
            "REFUSE" -> {
            }
            "KICK_BONFIRE" -> {
                //被踢出了房间
                if (bean.userId != AppConstant.USER_ID) {
                    return
                }
                // Together with the user check above, the kick applies only when both the user id
                // and the room id match this client; a kick aimed at someone else or at another
                // room is ignored.
                if (bean.bonfireId != activity.bornfireId) {
                    return
                }
                // The channel is left before the notice appears, and setEnableCancel(false) leaves
                // the button, which runs WebSocketFinishAction, as the way to respond.
                AgoraManager.getInstance()?.leaveChannel()
                DialogManager.showHintDialog(activity)
                        .setIsDoubleButton(false)
                        .setTitle("篝火请离提示")
                        .setHint("由于主持人的设置，该篝火暂不对你开放。")
                        .setEnableCancel(false)
                        .setOnlyBtnText("好的")
                        .setOnEnter(WebSocketFinishAction(this))
            }
            "TIME_OUT_POUR_OUT" -> {
                // Here muting happens without checking who the talker is; the AUTH case below
                // mutes only for the current talker.
                AgoraManager.getInstance()?.setSpeckMute(true)
                activity.passiveOutRoom(bean, true)
            }
            "KICK_VOICE" -> {
                activity.passiveOutRoom(bean, false, true)
            }
            "TIME_OUT_VOICE" -> {
                // The log event is posted before passiveOutRoom; the AUTH case for the same act
                // does these in the reverse order.
                RxBus.getInstance().post(EventUplog("78", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                activity.passiveOutRoom(bean, true)
            }
            "AUTH" -> {
                //权限变更
                if (bean.userId != AppConstant.USER_ID) {
                    // Every AUTH change aimed at another user is ignored, so every oldRole branch
                    // below concerns this user.
                    return
                }
                when (bean.oldRole) {
                    "VOICE1", "VOICE2", "VOICE3" -> {
                        // The notice appears only when voice was switched off (isVoice "N"); the
                        // host returns without seeing it.
                        if (bean.isVoice == "N") {
                            if (activity.userType == AppConstant.room_type_own){
                                return
                            }
                            DialogManager.showHintDialog(activity)
                                    .setTitle("语音陪伴结束")
                                    .setHint("由于主持人的设置，你的语音陪伴已结束。")
                                    .setOnlyBtnText("好的")
                                    .setIsDoubleButton(false)
                        }
                    }
                    "OUT" -> {
                        // The refund notice is shown only when isPourOut is "N" and the user is
                        // not the host.
                        if (bean.isPourOut != "N") {
                            return
                        }
                        if (activity.userType == AppConstant.room_type_own) {
                            return
                        }
                        var title = "费用退还提示"
                        var hint = ""
                        // The four checks on the coin refund and the prop count are mutually
                        // exclusive and cover every case. For example, outPourOutCoin 5 with
                        // joinPourOutPropNum 0 picks the coins-only text. Both at 0 also switch
                        // the title to the talk-ended one.
                        if (bean.outPourOutCoin != 0 && bean.joinPourOutPropNum != 0) {
                            hint = "你被移出倾诉队列。使用的篝火券和 ${bean.outPourOutCoin} 硬币已退还至账户。"
                        }
                        if (bean.outPourOutCoin==0 && bean.joinPourOutPropNum!=0){
                            hint = "你被移出倾诉队列。使用的篝火券已退还至账户。"
                        }
                        if (bean.outPourOutCoin != 0 && bean.joinPourOutPropNum==0){
                            hint = "你被移出倾诉队列。使用的 ${bean.outPourOutCoin} 硬币已退还至账户。"
                        }
                        if (bean.outPourOutCoin==0 && bean.joinPourOutPropNum==0){
                            hint = "由于主持人的设置，你的倾诉已结束。"
                            title = "倾诉结束提示"
                        }
                        DialogManager.showHintDialog(activity)
                                .setTitle(title)
                                .setHint(hint)
                                .setIsDoubleButton(false)
                                .setOnlyBtnText("好的")
                                .setOnEnter(NoopAction)
                    }
                    "KICK_POUR_OUT" -> {
                        activity.passiveOutRoom(bean, false, true)
                    }
                    "KICK_VOICE" -> {
                        activity.passiveOutRoom(bean, false, true)
                    }
                    "TIME_OUT_VOICE" -> {
                        // This does the same work as the top-level TIME_OUT_VOICE, but calls
                        // passiveOutRoom before posting the log event.
                        activity.passiveOutRoom(bean, true)
                        RxBus.getInstance().post(EventUplog("78", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                    }
                    "CLOSS_BONFIRE" -> {
                        activity.passiveOutRoom(bean, false, true)
                    }
                    "KICK_BONFIRE" -> {
                        //被踢出了房间
                        if (bean.userId != AppConstant.USER_ID) {
                            return
                        }
                        // The user id was already checked by the AUTH guard, so only a mismatched
                        // room id can stop this kick.
                        if (bean.bonfireId != activity.bornfireId) {
                            return
                        }
                        AgoraManager.getInstance()?.leaveChannel()
                        DialogManager.showHintDialog(activity)
                                .setIsDoubleButton(false)
                                .setTitle("篝火请离提示")
                                .setHint("由于主持人的设置，该篝火暂不对你开放。")
                                .setEnableCancel(false)
                                .setOnlyBtnText("好的")
                                .setOnEnter(WebSocketFinishAction(this))
                    }
                    "TIME_CLOSS_BONFIRE" -> {
                        AgoraManager.getInstance()?.leaveChannel()
                        activity.passiveOutRoom(bean, true, true)
                    }
                    "REFUSE" -> {

                    }
                    "CHANGE_VOICE" -> {

                    }
                    "TIME_OUT_POUR_OUT" -> {
                        // Muting happens only if this user is the current talker (mOutUserId);
                        // passiveOutRoom runs either way.
                        if (activity.mOutUserId == AppConstant.USER_ID) {
                            AgoraManager.getInstance()?.setSpeckMute(true)
                        }
                        activity.passiveOutRoom(bean, true)
                    }
                    "KICK_POUR_OUT_ALL" -> {
                        activity.passiveOutRoom(bean, false, true)
                    }
                }
            }
        }
    }
}
