// Stand-in for EasyFloat 1.x (com.lzf.easyfloat), which no registry serves: show() inflates the layout into an overlay window, draggable, hidden over filtered activities and while the app is in the background; dismissAppFloat(tag) removes it.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.permission.PermissionUtils

class EasyFloat private constructor() {

    companion object {
        private const val DEFAULT_TAG = "default"
        private val floats = HashMap<String, FloatWindow>()

        @JvmStatic
        fun with(activity: Context) = Builder(activity)

        @JvmStatic
        @JvmOverloads
        fun dismissAppFloat(tag: String? = null) {
            floats.remove(tag ?: DEFAULT_TAG)?.dismiss()
        }
    }

    class Builder internal constructor(internal val context: Context) {
        internal var layoutId = 0
        internal var invokeView: ((View) -> Unit)? = null
        internal var sidePattern: SidePattern? = null
        internal val filter = HashSet<String>()
        private var tag: String? = null
        internal var dragEnable = true
        internal var hasEditText = false
        internal var x = 0
        internal var y = 0
        internal var widthMatch = false
        internal var heightMatch = false
        internal var animator: OnFloatAnimator? = DefaultAnimator()
        internal val callbacks = FloatCallbacks()

        /** invokeView gets the inflated view before it shows. */
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        /** FOREGROUND is the only pattern, and what every float does. */
        fun setShowPattern(showPattern: ShowPattern) = this

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        /** The float hides while an activity of these classes is in front. */
        fun setFilter(vararg clazz: Class<*>) = apply { clazz.forEach { filter.add(it.name) } }

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun hasEditText(hasEditText: Boolean) = apply { this.hasEditText = hasEditText }

        fun setLocation(x: Int, y: Int) = apply {
            this.x = x
            this.y = y
        }

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setAnimator(animator: OnFloatAnimator?) = apply { this.animator = animator }

        fun registerCallback(builder: FloatCallbacks.() -> Unit) = apply { callbacks.builder() }

        /**
         * Without the overlay permission, opens the system screen that grants it and reports
         * createResult(false, ...); a tag already showing is not shown twice.
         */
        fun show() {
            if (!PermissionUtils.checkPermission(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                callbacks.onCreated?.invoke(false, "No permission to draw over other apps", null)
                return
            }
            val key = tag ?: DEFAULT_TAG
            val app = context.applicationContext as Application
            if (floats[key]?.app === app) {
                callbacks.onCreated?.invoke(false, "A float tagged $key is already shown", null)
                return
            }
            floats[key] = FloatWindow(this, app).apply { create() }
        }
    }
}
