/*
 * Snapshots a builder's options so they can be handed on while the builder keeps changing.
 */
package app.dispatch;

import android.hardware.camera2.CaptureRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options of a builder as they were when it was taken, so later inserts do not change it.
 */
public final class RequestBuilderResult {
    public final Map<CaptureRequest.Key<?>, Object> options;

    public RequestBuilderResult(Map<CaptureRequest.Key<?>, Object> options) {
        // Stores the given map itself; only from makes a copy.
        this.options = options;
    }

    public static RequestBuilderResult from(CaptureRequestBuilder builder) {
        return new RequestBuilderResult(new LinkedHashMap<>(builder.options));
    }
}
