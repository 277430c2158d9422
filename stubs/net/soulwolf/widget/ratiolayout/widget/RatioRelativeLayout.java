// Stand-in for RatioLayout's RatioRelativeLayout (net.soulwolf.widget.ratiolayout.widget), which no registry serves: a RelativeLayout that keeps the width / height ratio given by app:aspectRatio.
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {
    private float ratio;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = RatioMeasure.readRatio(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = RatioMeasure.specs(widthMeasureSpec, heightMeasureSpec, ratio);
        super.onMeasure(specs[0], specs[1]);
    }
}
