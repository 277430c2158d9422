// Stand-in for the Flutter embedding's MethodChannel (io.flutter.plugin.common), which no registry serves: hands the Dart side's MethodCalls to the native handler and replies with its result.
package io.flutter.plugin.common;

/**
 * A reply is {@code new Object[]{value}} for success and null for notImplemented
 * (DartExecutor.invokeMethod unpacks it).
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Object[]{result});
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
