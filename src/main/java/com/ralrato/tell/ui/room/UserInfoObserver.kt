/*
 * Reacts to a tap on a seat user's identity by opening the room user-info dialog for that user and
 * wiring all of its callbacks. Setting actions either call authSetting straight away or first ask
 * about a refund, then call outPourOut or outVoice with a "Y" or "N" refund flag. Level actions
 * are chosen by the dialog type: a talker fee hint, ending a voice companion, or asking a visitor
 * to leave the bonfire. Most actions post an EventUplog through RxBus carrying
 * AppConstant.BORNFIRE_ID. When a hint dialog is closed by tapping outside it, or in some places
 * by its cancel button, the code reloads the clicked user with getBonfireUserInfo and mClickId.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer

import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.dialog.ClickType
import com.ralrato.tell.dialog.UserInfoDialog
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.ChangeVoiceBean
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus

/**
 * 点击麦上的身份
 *
 */

internal class UserInfoObserver<T>(private val activity: RoomActivity) :
    Observer<RoomInfoBean.UsersBean> {
    /**
     * A null value is ignored, so no dialog opens and no callbacks are wired.
     */
    override fun onChanged(bean: RoomInfoBean.UsersBean?) {
        if (bean == null) {
            return
        }
        // Only a match sets clickType. For any other user the activity's current clickType is left
        // as it is, so a SELF value set on an earlier tap stays in place for later taps.
        if (AppConstant.USER_ID == bean.userId) {
            activity.clickType = ClickType.SELF
        }

        Logger.i("点击身份====》" + activity.clickType)

        // A userType of -1 skips the dialog and all the wiring below.
        if (activity.userType != -1) {
            val dialog = DialogManager.showRoomUserInfo(
                activity, activity.userType,
                activity.clickType
            )
                .setData(bean)
            dialog.setOnEnter(UserInfoSelfLeaveListener(dialog, activity))
            // Setting actions are keyed by type 1 to 4 (4 is the mute switch); any other value does
            // nothing.
            dialog.setOnSetting { bean, type, endTime ->
                when (type) {
                    // Type 1 acts on the talker. It logs event "63" and then picks one of three
                    // paths based on endTime and isPourOut.
                    1 -> {
                        RxBus.getInstance().post(EventUplog("63", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))

                        // A positive endTime means the talk is timed. The user-info dialog closes,
                        // and confirming the hint kicks the talker with refund flag "N" without
                        // calling authSetting. For example, endTime 0 falls through to the refund
                        // checks below.
                        if (endTime > 0) {
                            dialog.dismiss()
                            val hintDialog =
                                DialogManager.showHintDialog(activity)
                                    .setIsDoubleButton(true)
                                    .setDoubleBtnText(true, "取消", "结束")
                                    .setTitle(activity.resources.getString(R.string.room_talk_finish_title))

                            hintDialog.setOnEnter {
                                RxBus.getInstance().post(EventUplog("39", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))

                                activity.viewModel.outPourOut(
                                    activity.bornfireId!!,
                                    bean.userId,
                                    "KICK_POUR_OUT", "N"
                                )
                            }
                            // Cancelling the end-talk hint does nothing, and it does not reload
                            // the user info.
                            hintDialog.setOnCacel { }
                        } else {
                            // The refund prompt appears only when isPourOut is "N" and the user is
                            // the current mOutUserId. Every other case goes straight to
                            // authSetting with no prompt.
                            if (bean.isPourOut == "N") {
                                if (activity.mOutUserId == bean.userId) {
                                    dialog.dismiss()
                                    val hintDialog = DialogManager.showHintDialog(activity)
                                        .setTitle("是否向当前倾诉者退还费用？")
                                        .setIsDoubleButton(true)
                                        .setEnableCancel(false)
                                        .setDoubleBtnText(false, "不退", "退还")
                                    // Confirming sends the kick with refund flag "Y" and only then
                                    // applies authSetting.
                                    hintDialog.setOnEnter {
                                        activity.viewModel.outPourOut(
                                            activity.bornfireId!!,
                                            bean.userId,
                                            "KICK_POUR_OUT", "Y"
                                        )
                                        activity.viewModel.authSetting(bean)
                                    }
                                    // Declining the refund is handled by KickPourOutCauseAction.
                                    hintDialog.setOnCacel(
                                        KickPourOutCauseAction(
                                            activity,
                                            bean
                                        )
                                    )
                                    // Only a dismissal by tapping outside reloads the clicked
                                    // user. Button choices rely on their own handlers.
                                    hintDialog.dismissListener = { clickOut ->
                                        if (clickOut) {
                                            activity.viewModel.getBonfireUserInfo(
                                                activity.bornfireId,
                                                activity.mClickId
                                            )
                                        }
                                    }
                                } else {
                                    activity.viewModel.authSetting(bean)
                                }
                            } else {
                                activity.viewModel.authSetting(bean)
                            }
                        }
                    }
                    // Type 2 logs event "64" and applies authSetting with no confirmation.
                    2 -> {
                        RxBus.getInstance().post(EventUplog("64", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))

                        activity.viewModel.authSetting(bean)
                    }
                    3 -> {
                        RxBus.getInstance().post(EventUplog("65", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))

                        // The refund prompt appears only for a user who holds one of the three
                        // voice slots. Any other user gets authSetting directly.
                        if (bean.userId == activity.mVoice1UserId
                            || bean.userId == activity.mVoice2UserId
                            || bean.userId == activity.mVoice3UserId
                        ) {
                            dialog.dismiss()
                            val hintDialog = DialogManager.showHintDialog(activity)
                                .setTitle("是否向当前用户退还费用？")
                                .setIsDoubleButton(true)
                                .setEnableCancel(false)
                                .setDoubleBtnText(false, "不退", "退还")
                            // Refunding passes "Y" to outVoice and then calls authSetting, as the
                            // talker branch does.
                            hintDialog.setOnEnter {
                                activity.viewModel.outVoice(activity.bornfireId!!, bean.userId, "KICK_VOICE", "Y")
                                activity.viewModel.authSetting(bean)
                            }
                            hintDialog.setOnCacel(KickVoiceCauseAction(activity, bean))
                            // As in the talker branch, an outside-tap dismissal reloads the
                            // clicked user's info.
                            hintDialog.dismissListener = { clickOut ->
                                if (clickOut) {
                                    activity.viewModel.getBonfireUserInfo(
                                        activity.bornfireId,
                                        activity.mClickId
                                    )
                                }
                            }
                        } else {
                            activity.viewModel.authSetting(bean)
                        }
                    }
                    // Unlike types 1 to 3, type 4 posts no log event.
                    4 -> activity.viewModel.authSetting(bean)
                    else -> {
                    }
                }
            }
            // Each handled level type closes the user-info dialog after it opens its follow-up.
            // Unknown types do nothing and leave the dialog open.
            dialog.setOnLevel { type, userId, value ->
                when (type) {
                    UserInfoDialog.UserInfoDialogType.OWN_TOLKER -> {
                        RxBus.getInstance().post(EventUplog("59", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                        // The talker branch hands userId and value to showTalkerFeeHint without
                        // any confirmation here.
                        activity.showTalkerFeeHint(userId, value)
                        dialog.dismiss()
                    }
                    UserInfoDialog.UserInfoDialogType.OWN_VOICE -> {
                        // 结束陪伴
                        RxBus.getInstance().post(EventUplog("60", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                        // Confirming ends the companion with refund flag "N". This hint has no
                        // cancel or dismiss handler, so nothing reloads afterwards.
                        DialogManager.showHintDialog(activity)
                            .setTitle("结束陪伴")
                            .setIsDoubleButton(true)
                            .setDoubleBtnText(true, "取消", "结束")
                            .setOnEnter {
                                activity.viewModel.outVoice(
                                    activity.bornfireId!!,
                                    userId,
                                    "KICK_VOICE", "N"
                                )
                            }
                        dialog.dismiss()
                    }
                    UserInfoDialog.UserInfoDialogType.OWN_VISITOR -> {
                        // 请离篝火
                        RxBus.getInstance().post(EventUplog("61", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                        val hintDialog = DialogManager.showHintDialog(activity)
                            .setTitle("请离篝火")
                            .setHint("请离后，用户不能再进入本场篝火。")
                            .setIsDoubleButton(true)
                            .setDoubleBtnText(true, "取消", "请离")

                        // Unlike the other hints, a cancel here reloads the clicked user's info.
                        hintDialog.setOnCacel {
                            activity.viewModel.getBonfireUserInfo(
                                activity.bornfireId,
                                activity.mClickId
                            )
                        }
                        // Event "62" is posted only on confirmation. Event "61" was already posted
                        // when the hint opened.
                        hintDialog.setOnEnter {
                            RxBus.getInstance().post(EventUplog("62", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
                            activity.viewModel.outBonfire(
                                activity.bornfireId!!,
                                userId,
                                "KICK_BONFIRE"
                            )
                        }

                        // This check reads hintDialog.clickOutCancel and ignores the listener
                        // argument, whereas the other hints test that argument.
                        hintDialog.dismissListener = { _ ->
                            if (hintDialog.clickOutCancel) {
                                activity.viewModel.getBonfireUserInfo(
                                    activity.bornfireId,
                                    activity.mClickId
                                )
                            }
                        }
                        dialog.dismiss()
                    }
                    else -> {
                    }
                }
            }

            // The new ChangeVoiceBean is discarded; only updateChangeOfVoice passes the value on.
            dialog.setOnChangeVoice { changeOfVoice ->
                ChangeVoiceBean().changeOfVoice = changeOfVoice
                // The bonfire id comes from AppConstant.BORNFIRE_ID rather than
                // activity.bornfireId, unlike the kick calls above.
                activity.viewModel.updateChangeOfVoice(
                    AppConstant.BORNFIRE_ID, changeOfVoice
                )
            }

        }
    }
}
