// Stand-in for the Flutter v1 FlutterView (io.flutter.view), which no registry serves: a view that is also the messenger of the channels built on it.
package io.flutter.view;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterView extends SurfaceView implements BinaryMessenger {
    private final DartExecutor messenger = new DartExecutor();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        messenger.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        messenger.setMessageHandler(channel, handler);
    }
}
