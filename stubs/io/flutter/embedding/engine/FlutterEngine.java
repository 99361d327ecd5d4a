package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Stand-in for the Flutter engine, which Maven Central does not serve: only what the app calls.
 */
public class FlutterEngine {
    /**
     * Flutter's constructor requires a Context.
     */
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
