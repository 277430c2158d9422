// Stand-in for the Flutter embedding's FlutterView (io.flutter.embedding.android), which no registry serves: only its RenderMode choice is used here, as nothing renders Flutter.
package io.flutter.embedding.android;

public class FlutterView {
    private FlutterView() {
    }

    public enum RenderMode {
        surface,
        texture
    }
}
