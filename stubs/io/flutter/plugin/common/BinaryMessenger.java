// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common), which no registry serves: messages between native code and the Dart side pass as Java objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message from native code to the Dart side of the channel. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or, with null, removes) the native handler of messages the Dart side sends on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
