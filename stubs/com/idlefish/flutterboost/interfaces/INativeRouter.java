// Stand-in for FlutterBoost 1.x's INativeRouter (com.idlefish.flutterboost.interfaces), which no registry serves: opens the native page a Flutter url names.
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
