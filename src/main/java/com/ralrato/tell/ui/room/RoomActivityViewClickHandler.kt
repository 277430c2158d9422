/*
 * Handles a tap by raising the soft keyboard for the message field and rearranging the room screen
 * around it. Each tap registers a keyboard-height listener on the activity window. When the
 * listener reports a keyboard, it reveals a blurred overlay and the input row, sizes the bottom
 * spacer to the keyboard, collapses the top spacer and lifts the centre panel. When the keyboard
 * hides, it reverses these steps. The blurred bitmap is captured from the activity straight after
 * registration, and several fields of the given RoomActivity are read along the way.
 */
package com.ralrato.tell.ui.room

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.ralrato.tell.R
import com.ralrato.tell.utils.BlurUtil
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.SizeUtil

class RoomActivityViewClickHandler(private val activity: RoomActivity) : (View)->Unit {
    override fun invoke(it: View) {
        KeyboardUtils.showSoftInput(activity.findViewById<EditText>(R.id.et_msg_content))
        KeyboardUtils.registerSoftInputChangedListener(
            activity.window ?: throw NullPointerException(),
            KeyboardUtils.OnSoftInputChangedListener { height ->
                if (height == 0) {
                    // Height zero means the keyboard has closed, so hide the overlay and input row
                    // and restore the resting layout.
                    activity.findViewById<FrameLayout>(R.id.fl_blur).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.iv_blur).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_et_parent).visibility =
                        View.GONE


                    val params =
                        activity.findViewById<View>(R.id.bottom_view).layoutParams
                    // The bottom spacer returns to a fixed 80 dp, converted to pixels.
                    params.height = SizeUtil.dp2px(80.0f)
                    activity.findViewById<View>(R.id.bottom_view).layoutParams =
                        params

                    val topParams = activity.findViewById<View>(R.id.top_view).layoutParams
                    // The top spacer's resting height depends on whether the room is in hidden
                    // mode.
                    if (activity.isHideRoom) {
                        topParams.height = activity.mDefaultHideTopHight
                    } else topParams.height = activity.mDefaultTopHight

                    activity.findViewById<View>(R.id.top_view).layoutParams =
                        topParams

                    activity.findViewById<ConstraintLayout>(R.id.cl_center).translationY = SizeUtil.dp2px(0F).toFloat()

                } else {
                    activity. findViewById<FrameLayout>(R.id.fl_blur).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.iv_blur).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_et_parent).visibility =
                        View.VISIBLE

                    val params =
                        activity.findViewById<View>(R.id.bottom_view).layoutParams
                    // The bottom spacer matches the reported keyboard height in pixels, for
                    // example 700 when a 700-pixel keyboard opens.
                    params.height = height
                    activity.findViewById<View>(R.id.bottom_view).layoutParams =
                        params

                    val topParams = activity.findViewById<View>(R.id.top_view).layoutParams
                    // The top spacer shrinks to one pixel while the keyboard is up, and the
                    // zero-height branch above restores it.
                    topParams.height = 1
                    activity.findViewById<View>(R.id.top_view).layoutParams =
                        topParams

                    // Runs the activity's message runnable 200 ms later, and only when the handler
                    // is not null.
                    activity.mHandle?.postDelayed(activity.msgRunnable, 200)

                    activity.findViewById<ConstraintLayout>(R.id.cl_center).translationY = SizeUtil.dp2px(-60F).toFloat()
                }
            })

        Logger.e("-----height=${activity.findViewById<RecyclerView>(R.id.rv_room_msg_content).height}")
        // The blur is built during the tap itself, so the overlay holds a snapshot taken before
        // the listener first runs.
        val blurBackground = BlurUtil.getBlurBackground(activity)
        activity.findViewById<ImageView>(R.id.iv_blur).setImageBitmap(blurBackground)

    }
}
