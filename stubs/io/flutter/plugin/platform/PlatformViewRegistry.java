// Stand-in for the Flutter embedding's PlatformViewRegistry (io.flutter.plugin.platform), which no registry serves: where native view factories are registered by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when a factory is already registered for this view type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
