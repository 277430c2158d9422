// Stand-in for the Flutter embedding's PluginRegistry (io.flutter.plugin.common), which no registry serves: plugins registered by key, each given the platform-view registry and the messenger.
package io.flutter.plugin.common;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String key);

    interface Registrar {
        PlatformViewRegistry platformViewRegistry();

        BinaryMessenger messenger();
    }
}
