/*
 * Plays a circular reveal on an activity's window when it opens, and the reverse when it closes,
 * centred on the intent's source bounds or, if those are missing, on the AppConstant centre point.
 * Both methods stop early below Lollipop or when the intent has neither source bounds nor a
 * CLICK_X extra; in that case the closing method just calls onBackPressed. The animators live in
 * shared fields, so starting a new run cancels the one before it.
 */
package com.ralrato.tell.utils

import android.animation.Animator
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator

import com.ralrato.tell.AppConstant

object ActivityAnimationUtil {
    /**
     * 保存当前是否显示动画
     */
    var showAnim = false

    /**
     * These fields hold the last opening and closing animators. Listeners are removed before
     * cancel, so a cancelled run never triggers its end callback.
     */
    var mAnimReveal: Animator? = null
    var mAnimRevealR: Animator? = null
    private var onGlobalLayout: ViewTreeObserver.OnGlobalLayoutListener? = null
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun circularReveal(activity: Activity, intent: Intent?) {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Only the presence of CLICK_X is checked. When it is present but source bounds are
        // missing, the centre comes from AppConstant and not from the extra.
        if (intent?.sourceBounds == null && intent?.hasExtra("CLICK_X") != true) {
            return
        }
        val rect = intent?.sourceBounds
        val window = activity.window
        val decorView = window.decorView
        // The window stays hidden until the first layout pass, when decorView height is known and
        // can serve as the radius.
        decorView.visibility = View.INVISIBLE
        onGlobalLayout = object : ViewTreeObserver.OnGlobalLayoutListener{
            // This listener runs on every layout pass until the animation ends and removes it, so
            // a layout that happens during the reveal starts the reveal over.
            override fun onGlobalLayout() {
                mAnimReveal?.removeAllListeners()
                mAnimReveal?.cancel()
                var startX = rect?.centerX()?:AppConstant.CENTER_X
                var startY = rect?.centerY()?:AppConstant.CENTER_Y
                // The radius grows from 0 to the decor view height over 400 ms; for example, a
                // window 1920 px tall ends at a radius of 1920 px.
                mAnimReveal = ViewAnimationUtils.createCircularReveal(decorView, startX, startY, 0f,
                    decorView.height.toFloat())
                mAnimReveal?.setDuration(400)
                mAnimReveal?.setInterpolator(LinearInterpolator())
                // The window was hidden until the reveal; it shows as the circle grows.
                decorView.visibility = View.VISIBLE
                mAnimReveal?.addListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(p0: Animator) {
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        if (onGlobalLayout != null) {
                            decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayout)
                        }
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }

                })
                mAnimReveal?.start()
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayout)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun circularRevealReverse(activity: Activity, intent: Intent?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            || (intent?.sourceBounds == null && intent?.hasExtra("CLICK_X") != true)) {
            activity.onBackPressed()
            return
        }
        val rect = intent?.sourceBounds
        val window = activity.window
        val decorView = window.decorView
        mAnimRevealR?.removeAllListeners()
        mAnimRevealR?.cancel()
        // Shrinks from the decor view height down to 0 around the same centre as the opening
        // reveal.
        mAnimRevealR = ViewAnimationUtils.createCircularReveal(decorView, rect?.centerX()?:AppConstant.CENTER_X , rect?.centerY()?:AppConstant.CENTER_Y,
            decorView.height.toFloat(), 0f)
        mAnimRevealR?.setDuration(400)
        mAnimRevealR?.setInterpolator(LinearInterpolator())
        mAnimRevealR?.addListener(object : Animator.AnimatorListener{
            override fun onAnimationEnd(p0: Animator) {
                // At the end the window is hidden and the task is sent to the background instead
                // of the activity being finished. moveTaskToBack(false) acts only when this
                // activity is the root of its task.
                decorView.setVisibility(View.GONE)
                activity.moveTaskToBack(false)
                AppConstant.IS_SHOW_FLOAT = true
            }

            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }

        })
        mAnimRevealR?.start()
    }
}
