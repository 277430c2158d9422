/*
 * On join-talker confirm, logs event 26, then passes the voice change, estimated time and identity
 * choice to the activity.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus

class TalkerQueueJoin(
    private val click: VoiceClick
) : (String, Int, String) -> Unit {
    override fun invoke(changeOfVoice: String, estimatePourOutTime: Int, isIdentity: String) {
        RxBus.getInstance().post(EventUplog("26", mapOf("bonfireId" to AppConstant.BORNFIRE_ID) ))
        click.activity.joinTalkerQueue(changeOfVoice, estimatePourOutTime, isIdentity)
    }
}
