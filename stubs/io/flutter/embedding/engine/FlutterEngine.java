// Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine), which no registry serves: no Dart runs; it holds the messenger, the plugin keys and the platform-view factories.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Set<String> pluginKeys = new HashSet<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final PlatformViewRegistry platformViewRegistry =
            (viewTypeId, factory) -> viewFactories.putIfAbsent(viewTypeId, factory) == null;

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Set<String> getPluginKeys() {
        return pluginKeys;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }
}
