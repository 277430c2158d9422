// Stand-in for the Flutter embedding's ShimPluginRegistry (io.flutter.embedding.engine.plugins.shim), which no registry serves: registers old-style plugins by key on a FlutterEngine.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean hasPlugin(String key) {
        return engine.getPluginKeys().contains(key);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // A repeated key passes silently here; Flutter's ShimPluginRegistry throws
        // IllegalStateException for a key already in use.
        engine.getPluginKeys().add(pluginKey);
        return new Registrar() {
            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return engine.getPlatformViewRegistry();
            }

            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor();
            }
        };
    }
}
