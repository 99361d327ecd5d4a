package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's messenger: it keeps each channel's handler under the channel's name,
 * where the Dart side (here the DartSide example and the tests) finds it. No codec: calls pass as
 * objects.
 */
public class BinaryMessenger {
    /**
     * Flutter's BinaryMessenger is an interface instead.
     */
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
}
