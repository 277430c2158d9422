// Stand-in for RatioLayout (net.soulwolf.widget.ratiolayout), which no registry serves: the width / height ratio its views keep, read from app:aspectRatio (0 keeps no ratio).
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.ralrato.tell.R;

final class RatioMeasure {
    private RatioMeasure() {
    }

    static float readRatio(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        float ratio = a.getFloat(R.styleable.RatioLayout_aspectRatio, 0f);
        a.recycle();
        return ratio;
    }

    /** Exact specs of width / height == ratio, sized from the width when it is bounded, else from the height. */
    static int[] specs(int widthSpec, int heightSpec, float ratio) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (ratio <= 0) {
            return new int[]{widthSpec, heightSpec};
        } else if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.round(width / ratio);
        } else if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.round(height * ratio);
        } else {
            return new int[]{widthSpec, heightSpec};
        }
        return new int[]{MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)};
    }
}
