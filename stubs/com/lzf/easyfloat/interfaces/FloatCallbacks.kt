// Stand-in for EasyFloat 1.x's FloatCallbacks (com.lzf.easyfloat.interfaces), which no registry serves: the callbacks registerCallback { } sets on a float.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {
    internal var onCreated: ((Boolean, String?, View?) -> Unit)? = null
    internal var onShow: ((View) -> Unit)? = null
    internal var onHide: ((View) -> Unit)? = null
    internal var onDismiss: (() -> Unit)? = null
    internal var onTouch: ((View, MotionEvent) -> Unit)? = null
    internal var onDrag: ((View, MotionEvent) -> Unit)? = null
    internal var onDragEnd: ((View) -> Unit)? = null

    /** Told whether the float was created, why not, and its view. */
    fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
        onCreated = action
    }

    fun show(action: (View) -> Unit) {
        onShow = action
    }

    fun hide(action: (View) -> Unit) {
        onHide = action
    }

    fun dismiss(action: () -> Unit) {
        onDismiss = action
    }

    fun touchEvent(action: (View, MotionEvent) -> Unit) {
        onTouch = action
    }

    fun drag(action: (View, MotionEvent) -> Unit) {
        onDrag = action
    }

    fun dragEnd(action: (View) -> Unit) {
        onDragEnd = action
    }
}
