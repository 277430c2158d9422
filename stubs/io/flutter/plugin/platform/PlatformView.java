// Stand-in for the Flutter embedding's PlatformView (io.flutter.plugin.platform), which no registry serves: a native view shown inside the Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
