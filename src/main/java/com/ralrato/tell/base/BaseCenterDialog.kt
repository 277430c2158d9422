package com.ralrato.tell.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Base of the centred dialogs: a full-window transparent dialog whose content view
 * (animationViewId) grows in when shown and shrinks out on onDissmiss().
 */
abstract class BaseCenterDialog(context: Context) : Dialog(context) {

    /**
     * Whether a tap on the blank area around the content view closes the dialog.
     */
    var clickOutCancel = true
    /**
     * Renamed for the JVM because the property already generates a setClickOutCancel method.
     */
    @JvmName("clickOutCancel") fun setClickOutCancel(clickOutCancel: Boolean) { this.clickOutCancel = clickOutCancel }

    /**
     * Told on dismiss whether the dialog was closed from outside its buttons: a blank-area tap or
     * the back key.
     */
    var dismissListener: ((Boolean) -> Unit)? = null
    @JvmName("dismissListener") fun setDismissListener(dismissListener: (Boolean) -> Unit) { this.dismissListener = dismissListener }

    /**
     * Reset on every onStart and set only by cancel, so it describes the current showing only.
     */
    private var closedOutside = false

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?, view: View)

    abstract fun animationViewId(): Int

    /**
     * Called once the dialog has closed.
     */
    abstract fun onFinish()

    /**
     * Null when the layout has no such view, but typed non-null, so subclasses can write
     * findViewById<X>(id).x.
     */
    override fun <T : View> findViewById(id: Int): T = asFound(super.findViewById<T>(id))

    @Suppress("UNCHECKED_CAST")
    private fun <T> asFound(view: View?): T = view as T

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(layoutId(), null)
        setContentView(view)
        // A transparent, full-window dialog makes the blank area around the content part of the
        // dialog. That is how dispatchTouchEvent receives taps there.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView(savedInstanceState, view)
    }

    override fun onStart() {
        super.onStart()
        closedOutside = false
        // The content starts at 80% scale and fully transparent, and grows to full size over 200
        // ms.
        findViewById<View>(animationViewId())?.apply {
            scaleX = 0.8f
            scaleY = 0.8f
            alpha = 0f
            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start()
        }
    }

    /**
     * Blank-area taps and the back key both close the dialog, or neither does.
     */
    fun setOnTouchCancel(cancel: Boolean) {
        clickOutCancel = cancel
        setCancelable(cancel)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val content = findViewById<View>(animationViewId())
        val rect = Rect()
        // A touch outside the content view goes to no view; its tap closes the dialog when allowed.
        if (content != null && content.getGlobalVisibleRect(rect) && !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            if (ev.action == MotionEvent.ACTION_UP && clickOutCancel) cancel()
            // The whole gesture outside the content is consumed, not only the UP, so no other view
            // sees it.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun cancel() {
        // Does not call super. The back key and outside taps both go through here, so both animate
        // out and are reported as closed outside.
        closedOutside = true
        onDissmiss()
    }

    /**
     * Closes with the content shrinking out, then dismisses.
     */
    fun onDissmiss() {
        val content = findViewById<View>(animationViewId())
        if (content == null) {
            dismiss()
            return
        }
        content.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setDuration(200).withEndAction { dismiss() }.start()
    }

    override fun dismiss() {
        // Guards against a second call, such as a button's dismiss followed by an animation end
        // action, running onFinish and the listener twice.
        if (!isShowing) return
        super.dismiss()
        onFinish()
        dismissListener?.invoke(closedOutside)
    }
}
