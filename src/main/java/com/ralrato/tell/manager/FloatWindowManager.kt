/*
 * Shows one draggable floating window through EasyFloat and keeps its last dropped position in
 * AppConstant, so each showFloatWindow call reopens it where the user left it. The window only
 * appears while the app is in the foreground and is hidden over the room screens and the logout
 * dialog listed in the filter. Tapping it either opens the room route again or removes the window.
 * A drag end writes the window's screen centre to AppConstant.CENTER_X/CENTER_Y, and a tap stores
 * the measured size in viewWidth/viewHeight.
 */
package com.ralrato.tell.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.dialog.LogoutHintDialog
import com.ralrato.tell.ui.room.RoomAboutWoodActivity
import com.ralrato.tell.ui.room.RoomActivity
import com.ralrato.tell.ui.room.RoomComplaintActivity
import com.ralrato.tell.utils.ext.isActivityRunning
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

object FloatWindowManager {
    private const val defaultX = 0
    private const val defaultY = 0
    const val tag = "room"
    /**
     * Fallback size until the first tap stores the real measured size; it converts the stored
     * centre into a top-left start position.
     */
    internal var viewWidth = 150
    internal var viewHeight = 150
    private var statuHeight = 20
    fun showFloatWindow(context: Activity, tag: String){
        var startX = 0
        var startY = 0
        // A CENTER_Y of 0 means no drag has been recorded, so the window starts at (0,0). Example:
        // centre (500,800) and size 150 give a start of (425,725); defaultY is 0 and subtracts
        // nothing.
        if(AppConstant.CENTER_Y != 0){
            startX = AppConstant.CENTER_X - (viewWidth / 2)
            startY = AppConstant.CENTER_Y - (viewHeight / 2) - defaultY
        }

        EasyFloat.with(context)
            .setLayout(R.layout.window_room){

            }
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setFilter(RoomActivity::class.java, RoomComplaintActivity::class.java,  LogoutHintDialog::class.java, RoomAboutWoodActivity::class.java)
            .setTag(tag)
            .setDragEnable(true)
            .hasEditText(false)
            .setLocation(startX,startY)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setAnimator(DefaultAnimator())
            .registerCallback {
                createResult { isCreated, msg, view ->
                    view?.setOnClickListener {
                        AppConstant.IS_SHOW_FLOAT = true
                        //记录被点击的位置:即将悬浮窗消失的位置
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        Log.e("----","createResult====>"+location[0] +"----"+location[1]+"---"+view.width+"--"+view.height)
                        val bundle = Intent()
                        bundle.putExtra("CLICK_X",(location[0] + view.width / 2))
                        bundle.putExtra("CLICK_Y",(location[1] + view.height / 2))

                        // Keeps the real size so the next showFloatWindow centres the window
                        // correctly on the stored point.
                        viewWidth = view.width
                        viewHeight = view.height
                        // When RoomActivity is still running, the room is brought forward with
                        // zero click coordinates and SHOW_ANIM set; otherwise the window closes
                        // itself.
                        if(isActivityRunning(context,RoomActivity::class.java)){
                            ARouter.getInstance().build("/app/room")
                                .withInt("CLICK_X",0)
                                .withInt("CLICK_Y",0)
                                .withBoolean("SHOW_ANIM",true)
                                .navigation()
                        }else{
                            hideWindow(tag)
                        }
                    }
                }
                show {
                    //显示成功回调
                }
                hide {
                    //隐藏成功回调
                }
                dismiss {
                    //删除成功回调
                }
                touchEvent { view, event ->
                    //触摸事件回调
                }
                drag { view, event ->
                    //拖拽中
                }
                // Records the centre, not the top-left corner, so that a later size change still
                // centres the window on the dropped point.
                dragEnd {
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    AppConstant.CENTER_X = location[0] + (it.width / 2)
                    AppConstant.CENTER_Y = location[1] + (it.height / 2)
                }
            }.show()

    }
    fun hideWindow(tag: String){
        EasyFloat.dismissAppFloat(tag)
    }
}
