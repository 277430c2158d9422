// Stand-in for FlutterBoost 1.x (com.idlefish.flutterboost), which no registry serves: starts the engine stand-in as configured and, with no Flutter UI here, lets a caller (a test) play the Flutter side: open(url, params), engineProvider().getDartExecutor().invokeMethod(...), channel().getSentEvents().
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private Platform platform;
    private FlutterEngine engine;
    private BoostChannel channel = new BoostChannel();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Starts the engine now, or with ANY_ACTIVITY_CREATED when the first activity is created. */
    public void init(Platform platform) {
        this.platform = platform;
        engine = null;
        channel = new BoostChannel();
        platform.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
                if (engine == null) startEngine();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
            }
        });
        if (platform.whenEngineStart != ConfigBuilder.ANY_ACTIVITY_CREATED) startEngine();
    }

    private void startEngine() {
        BoostLifecycleListener listener = platform.lifecycleListener;
        if (listener != null) listener.beforeCreateEngine();
        engine = new FlutterEngine();
        if (listener != null) {
            listener.onEngineCreated();
            listener.onPluginsRegistered();
        }
    }

    /** The engine, started here if init has run and it has not started yet. */
    public FlutterEngine engineProvider() {
        if (engine == null) {
            if (platform == null) throw new IllegalStateException("FlutterBoost.init has not run");
            startEngine();
        }
        return engine;
    }

    public BoostChannel channel() {
        return channel;
    }

    /**
     * Plays the Flutter side opening a page: hands the url to the INativeRouter given to init, with
     * the current activity (or the application) as context.
     */
    public void open(String url, Map<String, Object> urlParams) {
        Context context = currentActivity.get() != null ? currentActivity.get() : platform.getApplication();
        platform.openContainer(context, url, urlParams == null ? new HashMap<>() : urlParams, 0, new HashMap<>());
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();

        void onEngineDestroy();
    }

    public static class ConfigBuilder {
        /** Start the engine when the first activity is created; any other value starts it at init. */
        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Platform platform;

        public ConfigBuilder(Application application, INativeRouter router) {
            platform = new Platform(application, router);
        }

        public ConfigBuilder isDebug(boolean isDebug) {
            platform.isDebug = isDebug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            platform.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            platform.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            platform.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}
