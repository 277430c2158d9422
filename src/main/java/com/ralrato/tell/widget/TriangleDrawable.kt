/*
 * Draws a filled triangle spanning the drawable's bounds in one color. Alpha and the color filter
 * are passed on to its paint.
 */
package com.ralrato.tell.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The arrow of a popup: a solid triangle filling its bounds, pointing up for arrowDirection 12 and
 * down for 13.
 */
class TriangleDrawable(private val arrowDirection: Int, color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val path = Path()
        // Any value other than 12, not just 13, draws the downward triangle.
        if (arrowDirection == 12) {
            // The base runs along the bottom edge and the apex sits at the top centre: for bounds
            // 0,0,20,10 the points are (0,10), (10,0) and (20,10).
            path.moveTo(b.left.toFloat(), b.bottom.toFloat())
            path.lineTo(b.exactCenterX(), b.top.toFloat())
            path.lineTo(b.right.toFloat(), b.bottom.toFloat())
        } else {
            path.moveTo(b.left.toFloat(), b.top.toFloat())
            path.lineTo(b.exactCenterX(), b.bottom.toFloat())
            path.lineTo(b.right.toFloat(), b.top.toFloat())
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent whatever the alpha, since the area outside the triangle is left
     * undrawn.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
