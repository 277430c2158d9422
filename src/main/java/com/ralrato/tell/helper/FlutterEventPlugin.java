/*
 * Uses one channel name for two purposes: a message channel that pushes data to Flutter, and a
 * method channel whose incoming calls go to a new handler instance. The sender lives in a static
 * field, so registerWith must run before send delivers anything.
 */
package com.ralrato.tell.helper;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterEventPlugin implements MethodChannel.MethodCallHandler {
    private static final String CHANNEL_NAME = "com.ralrato.tell/event_plugin";
    private static BasicMessageChannel<Object> runTimeSender;

    /** Flutter's calls on the plugin's channel reach this plugin, and send() reaches Flutter on it. */
    public static void registerWith(BinaryMessenger messenger) {
        runTimeSender = new BasicMessageChannel<>(messenger, CHANNEL_NAME);
        new MethodChannel(messenger, CHANNEL_NAME).setMethodCallHandler(new FlutterEventPlugin());
    }

    public static void send(Object data){
        // Before registerWith runs, data is dropped rather than queued.
        if(runTimeSender == null){
            return;
        }
       runTimeSender.send(data);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

    }
}
