// Stand-in for SimpleRatingBar (com.willy.ratingbar), which no registry serves: five drawn stars; touching the n-th sets the rating to n and tells the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws five path-built stars in fixed amber and grey, filling each one whose index is below the
 * rating. A touch rounds up to a whole star of at least 1 and reports it with fromUser true. This
 * stub ignores the layout attributes, whereas SimpleRatingBar reads its star count, rating and
 * star drawables from them.
 */
public class BaseRatingBar extends View {
    private static final int NUM_STARS = 5;
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(0xFFFFB300);
        emptyPaint.setColor(0xFFD6D6D6);
        setClickable(true);
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        rating = Math.max(0, Math.min(NUM_STARS, rating));
        if (rating == this.rating) return;
        this.rating = rating;
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        int width = NUM_STARS * size + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cell, innerHeight) * 0.45f;
        float cy = getPaddingTop() + innerHeight / 2;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            star.reset();
            for (int k = 0; k < 10; k++) {
                double angle = -Math.PI / 2 + k * Math.PI / 5;
                float r = k % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, i < rating ? filledPaint : emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cell = cellWidth();
                if (cell > 0) setRating(Math.max(1, (float) Math.ceil((event.getX() - getPaddingLeft()) / cell)), true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return true;
        }
    }
}
