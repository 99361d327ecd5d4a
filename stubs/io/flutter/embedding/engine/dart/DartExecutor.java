package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the engine's Dart executor: it only owns the messenger that channels register on.
 */
public class DartExecutor {
    /**
     * Runs no Dart, unlike Flutter's executor.
     */
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
