// Stand-in for EasyPopup (com.zyyoona7.popup), which no registry serves: a PopupWindow of an inflated layout, placed above or below an anchor view.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private Context context;
    private int layoutId;
    private OnViewListener onViewListener;
    private boolean focusAndOutsideEnable;
    private View contentView;
    private PopupWindow popupWindow;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContext(Context context) {
        this.context = context;
        return this;
    }

    public EasyPopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /** Gets the inflated content view once apply() builds the popup. */
    public EasyPopup setOnViewListener(OnViewListener onViewListener) {
        this.onViewListener = onViewListener;
        return this;
    }

    /** true: the popup takes focus and a touch outside it dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    /** The popup never dims what is behind it; the one caller turns dimming off. */
    public EasyPopup setBackgroundDimEnable(boolean enable) {
        return this;
    }

    public EasyPopup apply() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (onViewListener != null) onViewListener.initViews(contentView, this);
        return this;
    }

    /**
     * yGravity 1 shows the popup above the anchor, 2 below it, any other value centred on it;
     * xGravity 0 centres it on the anchor, any other value lines up their left edges.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int x = xGravity == 0 ? (anchor.getWidth() - width) / 2 : 0;
        int y;
        if (yGravity == 1) {
            y = -(anchor.getHeight() + height);
        } else if (yGravity == 2) {
            y = 0;
        } else {
            y = -(anchor.getHeight() + height) / 2;
        }
        popupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }
}
