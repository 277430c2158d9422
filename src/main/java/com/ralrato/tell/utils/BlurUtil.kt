package com.ralrato.tell.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

object BlurUtil {

    /**
     * A blurred copy of what the activity shows: the window is drawn at an eighth of its size and
     * scaled back up with filtering.
     */
    fun getBlurBackground(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // max(1, …) keeps the bitmap at least 1×1, since a zero-size view, e.g. before layout,
        // makes createBitmap throw.
        val small = Bitmap.createBitmap(
            Math.max(1, view.width / 8), Math.max(1, view.height / 8), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(small)
        canvas.scale(1 / 8f, 1 / 8f)
        view.draw(canvas)
        return Bitmap.createScaledBitmap(small, Math.max(1, view.width), Math.max(1, view.height), true)
    }
}
