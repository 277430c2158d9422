// Stand-in for the Flutter embedding's PlatformViewFactory (io.flutter.plugin.platform), which no registry serves: makes the native view Flutter asks for by view type.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
