/*
 * Reacts to each non-null RoomInfoBean by storing it on RoomActivity, filling the toolbar title,
 * room number and people count, calling openAgora, scheduling the join-talker prompt and
 * requesting messages. The UI then splits on userType. Owners see like-count views that load the
 * users who liked the room. Others see a star that reflects isLike and likes the room. Last, the
 * room-name row opens the about dialog with a like toggle, setHideRoom runs, and the advisory row
 * may be shown.
 */
package com.ralrato.tell.ui.room

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.model.RoomInfoBean
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.widget.MyToolBar

class RoomActivityInitDataObserver<T>(private val roomActivity: RoomActivity) : Observer<RoomInfoBean> {
    override fun onChanged(bean: RoomInfoBean?) {
        // A null emission is ignored, so the previous bean and views stay as they were.
        bean ?: return
        // Stored first because the room-name click later reads roomActivity.roomInfoBean rather
        // than the captured bean.
        roomActivity.roomInfoBean = bean
        roomActivity.findViewById<MyToolBar>(R.id.my_toolbar).setTitle(bean.roomName)
        roomActivity.findViewById<TextView>(R.id.tv_room_name).text = bean.roomNum.toString()
        roomActivity.mRoomNum = bean.roomNum.toString()
        roomActivity.findViewById<TextView>(R.id.tv_room_people_count).text = bean.bonfireAllUserNum.toString()
        roomActivity.openAgora()
        roomActivity.isHideRoom = bean.bonfireStatus == "HIDE"//房间是否隐藏

        // The same runnable instance is posted, so onStop can remove it.
        roomActivity.mHandle?.postDelayed(roomActivity.joinTalkerPromptRunnable, 2000)
        // bornfireId!! throws if no ROOM_ID was injected, and every emission requests messages
        // again.
        roomActivity.viewModel.getMsg(roomActivity.bornfireId!!)

        if (roomActivity.userType == AppConstant.room_type_own) {
            roomActivity.findViewById<ImageView>(R.id.iv_room_start).visibility = View.GONE
            roomActivity.findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.VISIBLE
            roomActivity.findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.VISIBLE
            // A count of zero or below hides both count views, for example likeUserNum 0 hides
            // them and 3 shows them.
            if (bean.likeUserNum <= 0) {
                roomActivity.findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.GONE
                roomActivity.findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.GONE
            } else {
                roomActivity.findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.VISIBLE
                roomActivity.findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.VISIBLE
            }

            roomActivity.findViewById<TextView>(R.id.tv_room_start_people_count).clickWithTrigger {
                // roomId is read at click time from the bean this emission captured.
                val roomId = bean.joinResp?.bonfireUsers?.roomId
                // Without a roomId there is no like list to ask for.
                roomActivity.viewModel.findRoomLikeUser(roomId ?: return@clickWithTrigger)
            }
            roomActivity.findViewById<ImageView>(R.id.iv_room_start_people_count).clickWithTrigger {
                val roomId = bean.joinResp?.bonfireUsers?.roomId
                roomActivity.viewModel.findRoomLikeUser(roomId ?: return@clickWithTrigger)
            }

        } else {
            roomActivity.findViewById<TextView>(R.id.tv_room_start_people_count).visibility = View.GONE
            roomActivity.findViewById<ImageView>(R.id.iv_room_start_people_count).visibility = View.GONE
            roomActivity.findViewById<ImageView>(R.id.iv_room_start).visibility = View.VISIBLE
            // Only the exact string "Y" counts as liked; null or any other value means not liked.
            roomActivity.isLikeRoom = "Y" == bean.isLike
            val roomId = bean.joinResp?.bonfireUsers?.roomId
            // Cached so the star button and the about-room dialog can like the room by id later.
            roomActivity.mRoomId = roomId

            // The star always sends "Y", whatever isLikeRoom currently is.
            roomActivity.findViewById<ImageView>(R.id.iv_room_start).clickWithTrigger {
                RxBus.getInstance().post(EventUplog("117", mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isLikeRoom" to roomActivity.isLikeRoom.toString())))
                roomActivity.viewModel.likeRoom(roomActivity.mRoomId, "Y")
            }
            if (roomActivity.isLikeRoom) {
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).setImageResource(R.mipmap.icon_start)
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(roomActivity, R.color.red_F93F3F))
                // A liked star can't be clicked and fades out over 2000 ms, moving 40 px left
                // while shrinking to half size.
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).isClickable = false
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).animate()   //开启动画
                    .translationX(-40f)                       //属性动画  x平移-40像素
                    .alpha(0f)                                 //透明度为0
                    .scaleX(0.5f)                             //结束时X缩放到0.5
                    .scaleY(0.5f)                                 //Y缩放到0.5
                    .setInterpolator(AnticipateInterpolator())   //插值器
                    .setDuration(2000)
                    .start()
            } else {
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).setImageResource(R.mipmap.icon_unstart)
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(roomActivity, R.color.gray_737475))
                // An earlier liked state faded the star away; it comes back in full.
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).animate().cancel()
                roomActivity.findViewById<ImageView>(R.id.iv_room_start).apply { alpha = 1f; scaleX = 1f; scaleY = 1f; translationX = 0f }
            }
        }

        // The dialog receives isLikeRoom as it is at click time, and isOwn is logged as "true" or
        // "false" from the userType check.
        roomActivity.findViewById<LinearLayout>(R.id.ll_room_name).clickWithTrigger {
            RxBus.getInstance().post(EventUplog("196", mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isOwn" to (roomActivity.userType == AppConstant.room_type_own).toString())))
            DialogManager.showAboutBonfire(roomActivity, roomActivity.roomInfoBean, roomActivity.userType, roomActivity.isLikeRoom).setOnLike {
                // The callback flag maps inversely to the status sent: true sends "N" and logs
                // 197, while false sends "Y" and logs 198.
                val status = if (it) "N" else "Y"
                RxBus.getInstance().post(EventUplog(if (it) "197" else "198", mapOf("bonfireId" to AppConstant.BORNFIRE_ID, "isLikeRoom" to roomActivity.isLikeRoom.toString())))
                // mRoomId is only set in the non-owner branch, so for an owner it keeps whatever
                // value it held before.
                roomActivity.viewModel.likeRoom(roomActivity.mRoomId, status)
            }
        }
        // Runs after isHideRoom was updated from bonfireStatus above.
        roomActivity.setHideRoom()
        // The advisory row is only ever shown here; a count of zero leaves its visibility
        // unchanged.
        if (bean.bonfireSeekCount > 0) {
            roomActivity.findViewById<LinearLayout>(R.id.ll_room_advisory).visibility = View.VISIBLE
        }
    }

}
