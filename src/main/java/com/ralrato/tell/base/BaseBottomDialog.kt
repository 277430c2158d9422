package com.ralrato.tell.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base of the bottom-sheet dialogs. The layout is inflated when the dialog is first shown, so
 * fields a subclass sets after this constructor are in place for layoutId(), and the views exist
 * as soon as show() returns.
 */
abstract class BaseBottomDialog(context: Context) : BottomSheetDialog(context) {

    val mBehavior: BottomSheetBehavior<FrameLayout>
        get() = behavior

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?, view: View)

    /**
     * Null when the layout has no such view, but typed non-null like a platform Dialog's lookup, so
     * subclasses can write findViewById<X>(id).x.
     */
    override fun <T : View> findViewById(id: Int): T = asFound(super.findViewById<T>(id))

    /**
     * The cast to T is erased, so a view of the wrong type fails where the caller uses it, not
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> asFound(view: View?): T = view as T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the layout root's own layout params are dropped.
        // setContentView places the view inside the sheet.
        val view = LayoutInflater.from(context).inflate(layoutId(), null)
        setContentView(view)
        initView(savedInstanceState, view)
    }

    override fun onStart() {
        super.onStart()
        // Opens fully, so a tall sheet is not cut at the peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
