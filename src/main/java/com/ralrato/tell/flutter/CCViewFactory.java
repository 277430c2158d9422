/*
 * Builds a TextView for each Flutter platform-view request and wraps it in a PlatformView that
 * hands back that same view. Only a String creation argument sets the text.
 */
package com.ralrato.tell.flutter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the native text view that Flutter asks for as TellViewPlugin.NATIVE_CCTV_VIEW_TYPE_ID;
 * a String argument is its text.
 */
public class CCViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public CCViewFactory(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final TextView textView = new TextView(context);
        // Any other argument, including null, leaves the view empty.
        if (args instanceof String) {
            textView.setText((String) args);
        }
        return new PlatformView() {
            @Override
            public View getView() {
                return textView;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
