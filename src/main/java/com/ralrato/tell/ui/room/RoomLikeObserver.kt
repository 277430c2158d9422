/*
 * Applies a like-toggle result to the room screen: on code 0 it flips the activity's isLikeRoom
 * flag and restyles the iv_room_start icon to match. Turning the like on may first show a
 * push-reminder dialog, which either saves both notification settings through the view model or
 * sends the user to the app's system settings page. Other codes change nothing.
 */
package com.ralrato.tell.ui.room

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.NotificationUtils
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.event.EventUplog
import com.ralrato.tell.manager.DialogManager
import com.ralrato.tell.utils.PermissionUtil
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ToastUtil

class RoomLikeObserver<T>(private val activity: RoomActivity?) : Observer<Map<String, *>?> {
    override fun onChanged(resultBean: Map<String, *>?) {
        if (resultBean!!["code"] == 0) {
            // The flag flips on each code-0 result rather than being read from the map, so two
            // code-0 results in a row return it to its starting value.
            activity!!.isLikeRoom = !activity.isLikeRoom
            if (activity.isLikeRoom) {
                // The dialog appears unless all three checks are true; for example mAllOpened true
                // and mNotificationOpened false still shows it. Either activity flag being null
                // throws.
                if (!(activity.mAllOpened!!&&activity.mNotificationOpened!!&& NotificationUtils.areNotificationsEnabled())){
                    val dialog = DialogManager.showHintDialog(activity)
                            .setTitle("篝火点亮提醒服务")
                            .setHint("感谢喜欢我的篝火。设置推送提醒可在篝火点亮时提醒你。\n").setBtnHintCancel("默默喜欢")
                            .setAutoDismiss(false).setIsDoubleButton(false)
                            .setOnlyBtnText("授权推送提醒")
                    dialog.setOnEnter {
                        RxBus.getInstance().post(EventUplog("188", (mapOf("bonfireId" to AppConstant.BORNFIRE_ID))))
                        // With system notifications already on, both setting keys are saved as
                        // true and the dialog is closed explicitly; the settings branch below does
                        // not close it.
                        if (NotificationUtils.areNotificationsEnabled()){
                            val map:MutableMap<String,Boolean>  = HashMap<String,Boolean>()
                            map.put("NOTIFICATION",true)
                            map.put("NOTIFICATION_SECRET",true)
                            activity.viewModel.setUserSetting(map)
                            dialog.onDissmiss()
                        }else{
                            try {
                                val intent = Intent()
                                // The intent's form depends on API level: the application-details
                                // settings action with a package URI from Gingerbread on, the
                                // InstalledAppDetails component with a package extra before it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                    intent.data = Uri.fromParts("package", activity.packageName, null)
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    intent.action = "android.intent.action.VIEW"
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                                    intent.putExtra("com.android.settings.ApplicationPkgName", activity.packageName)
                                }
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                PermissionUtil.goToSet()
                            }
                        }
                    }
                    dialog.setOnBtnHint(LikeHintUplogAction)
                }
                ToastUtil.showShort("已添加到喜欢的篝火")
                // Liked state: the icon is swapped first, then slides 40 px left while fading to
                // alpha 0 and half scale over 400 ms, becomes unclickable and is tinted red.
                activity.findViewById<ImageView>(R.id.iv_room_start).setImageResource(R.mipmap.icon_start)
                activity.findViewById<ImageView>(R.id.iv_room_start).animate().translationX(-40f).alpha(
                        0f).scaleX(0.5f).scaleY(0.5f).setInterpolator(LinearInterpolator()).setDuration(400).start()
                activity.findViewById<ImageView>(R.id.iv_room_start).setClickable(false)
                activity.findViewById<ImageView>(R.id.iv_room_start).setImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red_F93F3F)))
            } else {
                ToastUtil.showShort("已取消喜欢")
                // Unliked state reverses that animation back to the rest position, re-enables
                // clicks and restores the gray tint.
                activity.findViewById<ImageView>(R.id.iv_room_start).animate().translationX(0f).alpha(1f).scaleX(
                        1f).scaleY(1f).setInterpolator(LinearInterpolator()).setDuration(400).start()
                activity.findViewById<ImageView>(R.id.iv_room_start).setClickable(true)
                activity.findViewById<ImageView>(R.id.iv_room_start).setImageResource(R.mipmap.icon_unstart)
                activity.findViewById<ImageView>(R.id.iv_room_start).setImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.gray_737475)))
            }
        }
    }
}
