// Stand-in for the Flutter embedding's FlutterApplication (io.flutter.app), which no registry serves: a plain Application, as there is no Flutter runtime to load here.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
