// Stand-in for FlutterBoost 1.x's Platform (com.idlefish.flutterboost), which no registry serves: the settings ConfigBuilder collects and the native router pages open through.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public class Platform {
    private final Application application;
    private final INativeRouter router;
    boolean isDebug;
    int whenEngineStart;
    FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
    FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router) {
        this.application = application;
        this.router = router;
    }

    public Application getApplication() {
        return application;
    }

    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
        router.openContainer(context, url, urlParams, requestCode, exts);
    }
}
