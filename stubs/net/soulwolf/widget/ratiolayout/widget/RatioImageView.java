// Stand-in for RatioLayout's RatioImageView (net.soulwolf.widget.ratiolayout.widget), which no registry serves: an ImageView that keeps the width / height ratio given by app:aspectRatio.
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = RatioMeasure.readRatio(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = RatioMeasure.specs(widthMeasureSpec, heightMeasureSpec, ratio);
        super.onMeasure(specs[0], specs[1]);
    }
}
