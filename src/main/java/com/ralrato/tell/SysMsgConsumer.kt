/*
 * Shows each system message as a single-button hint dialog on the current activity, with title,
 * button text and body taken from the message.
 */
package com.ralrato.tell

import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.WebSocketMsgMsgBean
import com.ralrato.tell.utils.ext.getCurrentActivity
import io.reactivex.functions.Consumer

internal object SysMsgConsumer : Consumer<WebSocketMsgMsgBean> {
    /**
     * A current activity must exist here, because its lookup is asserted non-null with !!.
     */
    override fun accept(bean: WebSocketMsgMsgBean) {
        //显示系统消息弹窗
        DialogManager.showHintDialog(getCurrentActivity()!!)
            .setTitle(bean.title)
            .setIsDoubleButton(false)
            .setOnlyBtnText(bean.btnName)
            .setHint(bean.content)
    }

}
