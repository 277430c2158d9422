/*
 * Handles a result map carrying a "code" entry. Code 0 does nothing. Any other code shows a
 * single-button hint dialog that cannot be cancelled, and its button dismisses the dialog and
 * finishes the room activity. Codes 4016 and 4003 get fixed titles and hints, and every other code
 * uses the map's "msg" value as the title.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.manager.DialogManager

class BornfireInfoObserver constructor(private var activity: RoomActivity) : Observer<Map<String, Any>> {
    override fun onChanged(map: Map<String, Any>) {
        // The lookup returns Any?, so the check uses equals against an Int. A code stored as Long,
        // or missing (null), never equals 0 and ends at the generic "msg" dialog.
        if (map["code"] != 0) {
            if (map["code"] == 4016) {
                val dialog = DialogManager.showHintDialog(activity)
                    .setTitle("篝火请离提示")
                    .setHint("由于主持人的设置，该篝火暂不对你开放。")
                    .setOnlyBtnText("好的")
                    .setIsDoubleButton(false)
                    .setEnableCancel(false)
                dialog.setOnEnter {
                    dialog.dismiss()
                    activity.finish()
                }
                return
            }
            if (map["code"] == 4003) {
                //篝火状态异常 跳回列表
                val dialog = DialogManager.showHintDialog(activity)
                    .setTitle("篝火异常提示")
                    .setHint("篝火状态异常，请先返回列表")
                    .setOnlyBtnText("好的")
                    .setIsDoubleButton(false)
                    .setEnableCancel(false)
                dialog.setOnEnter {
                    dialog.dismiss()
                    activity.finish()
                }
                return
            }
            val dialog = DialogManager.showHintDialog(activity)
                .setTitle("${map["msg"]}")
                .setOnlyBtnText("好的")
                .setIsDoubleButton(false)
                .setEnableCancel(false)
            dialog.setOnEnter {
                dialog.dismiss()
                activity.finish()
            }
        }
    }
}
