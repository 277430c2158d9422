// Stand-in for EasyFloat 1.x's float window (com.lzf.easyfloat), which no registry serves: one overlay window added to the WindowManager, moved by dragging and shown or hidden as activities come and go.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import java.lang.ref.WeakReference
import kotlin.math.abs

internal class FloatWindow(private val b: EasyFloat.Builder, val app: Application) :
    Application.ActivityLifecycleCallbacks, View.OnTouchListener {
    private val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val view: View = LayoutInflater.from(b.context).inflate(b.layoutId, null)
    private val params = WindowManager.LayoutParams().apply {
        @Suppress("DEPRECATION")
        type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        format = PixelFormat.RGBA_8888
        gravity = Gravity.START or Gravity.TOP
        flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                if (b.hasEditText) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        width = if (b.widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        height = if (b.heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        x = b.x
        y = b.y
    }
    private val touchSlop = ViewConfiguration.get(b.context).scaledTouchSlop
    private var lastResumed = WeakReference<Activity>(null)
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    fun create() {
        view.visibility = if (b.context.javaClass.name in b.filter) View.GONE else View.VISIBLE
        windowManager.addView(view, params)
        b.invokeView?.invoke(view)
        if (b.dragEnable) view.setOnTouchListener(this)
        app.registerActivityLifecycleCallbacks(this)
        b.callbacks.onCreated?.invoke(true, null, view)
        if (view.visibility == View.VISIBLE) b.callbacks.onShow?.invoke(view)
        b.animator?.enterAnim(view)?.start()
    }

    fun dismiss() {
        app.unregisterActivityLifecycleCallbacks(this)
        // The view is removed at once with no exit animation, unlike EasyFloat, whose animator can
        // also play one on dismiss.
        windowManager.removeView(view)
        b.callbacks.onDismiss?.invoke()
    }

    private fun setVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (view.visibility == visibility) return
        view.visibility = visibility
        if (visible) b.callbacks.onShow?.invoke(view) else b.callbacks.onHide?.invoke(view)
    }

    override fun onActivityResumed(activity: Activity) {
        lastResumed = WeakReference(activity)
        setVisible(activity.javaClass.name !in b.filter)
    }

    /** The last resumed activity stopping means the app went to the background. */
    override fun onActivityStopped(activity: Activity) {
        if (lastResumed.get() === activity) setVisible(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /** Moves past the touch slop drag the window; a touch that does not move stays a click. */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        b.callbacks.onTouch?.invoke(v, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (event.rawX - lastX).toInt()
                val dy = (event.rawY - lastY).toInt()
                if (!dragging && abs(dx) < touchSlop && abs(dy) < touchSlop) return false
                if (!dragging) {
                    dragging = true
                    v.isPressed = false
                    v.cancelLongPress()
                }
                // No bounds are kept, so the window can be dragged partly off screen; EasyFloat
                // keeps a dragged float inside the screen.
                params.x += dx
                params.y += dy
                lastX += dx
                lastY += dy
                windowManager.updateViewLayout(v, params)
                b.callbacks.onDrag?.invoke(v, event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                if (b.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                    val screenWidth = app.resources.displayMetrics.widthPixels
                    // Jumps at once to the nearer edge, where EasyFloat animates the move: on a
                    // 1080-px-wide screen, a 200-px view at x 500 has its centre at 600, which is
                    // not below 540, so x becomes 880.
                    params.x = if (params.x + v.width / 2 < screenWidth / 2) 0 else screenWidth - v.width
                    windowManager.updateViewLayout(v, params)
                }
                dragging = false
                b.callbacks.onDragEnd?.invoke(v)
                return true
            }
        }
        return dragging
    }
}
