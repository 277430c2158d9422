// Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar), which no registry serves: the rating bar the layouts name; it rates as BaseRatingBar does.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No scale animation here, unlike the library's ScaleRatingBar.
 */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
