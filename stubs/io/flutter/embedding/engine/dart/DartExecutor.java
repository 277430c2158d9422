// Stand-in for the Flutter embedding's DartExecutor (io.flutter.embedding.engine.dart), which no registry serves: the engine's messenger; with no Dart code here, a caller (a test) plays the Dart side through invokeMethod and getMessagesSentToDart.
package io.flutter.embedding.engine.dart;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final List<Map.Entry<String, Object>> sentToDart = new CopyOnWriteArrayList<>();

    /** Kept for the Dart side to read; no Dart code answers, so a callback gets a null reply. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        sentToDart.add(new AbstractMap.SimpleImmutableEntry<>(channel, message));
        if (callback != null) callback.reply(null);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Plays the Dart side: calls a method on a channel whose native handler is set and returns the
     * value the handler passed to success. Throws UnsupportedOperationException when no handler is
     * set or it answers notImplemented, IllegalStateException when it has not answered on return.
     */
    public Object invokeMethod(String channel, String method, Object arguments) {
        BinaryMessageHandler handler = handlers.get(channel);
        final Object[] reply = new Object[1];
        final boolean[] replied = new boolean[1];
        if (handler != null) {
            handler.onMessage(new MethodCall(method, arguments), r -> {
                reply[0] = r;
                replied[0] = true;
            });
            if (!replied[0]) throw new IllegalStateException(method + " on " + channel + " has not answered");
        }
        if (reply[0] instanceof Object[]) return ((Object[]) reply[0])[0];
        throw new UnsupportedOperationException("No implementation found for method " + method + " on channel " + channel);
    }

    /** Messages native code sent to the Dart side, oldest first: channel name and message. */
    public List<Map.Entry<String, Object>> getMessagesSentToDart() {
        return sentToDart;
    }
}
