/*
 * Parameterless action that posts an upload-log event with code "189" and the current bonfire id
 * on RxBus.
 */
package com.ralrato.tell.ui.room

import com.ralrato.tell.AppConstant
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.utils.RxBus

internal object LikeHintUplogAction : () -> Unit {
    override fun invoke() {
        RxBus.getInstance().post(EventUplog("189", mapOf("bonfireId" to AppConstant.BORNFIRE_ID)))
    }
}
