/*
 * Handles the result of joining a bonfire. Code 4012 opens a two-button dialog whose cancel and
 * enter actions go to the callbacks, and code 0 sets the activity's userType to the talker
 * constant.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.AppConstant
import com.ralrato.tell.manager.DialogManager

//处理进入篝火的返回结果
class JoinPourOutObserver constructor(var activity: RoomActivity) : Observer<Map<String, Any>> {
    override fun onChanged(map: Map<String, Any>) {
        if (map["code"] == 4012) {
            val dialog = DialogManager.showHintDialog(activity)
                .setTitle("加入倾诉者队列")
                .setIsDoubleButton(true)
                .setDoubleBtnText(false, "尝试其他篝火", "加入")
                .setHint("其他人已抢先开始倾诉，是否加入队列等待")
            //取消加入队列
            dialog.setOnCacel(FinishCallback(this))
            //加入该房间的其他倾诉麦
            dialog.setOnEnter(JoinTalkerCallback(this))
        }
        if (map["code"] == 0) {
            activity.userType = AppConstant.room_type_talker
        }
        // This runs whatever the code was. The cast throws if "isTalkList" is missing or not a
        // Boolean.
        if (map["isTalkList"] as Boolean) {
            activity.viewModel.bonfirePourOutUsers(activity.bornfireId!!)
        }
    }
}
