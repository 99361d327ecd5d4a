package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's method channel: registers its handler on the messenger under its name.
 */
public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Flutter wraps the handler with a codec decoder; here it is stored bare.
        messenger.handlers.put(name, handler);
    }
}
