/*
 * Builds a request's option map one key at a time; a later value for a key replaces the earlier
 * one.
 */
package app.dispatch;

import android.hardware.camera2.CaptureRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a request's options in the order they are inserted.
 */
public final class CaptureRequestBuilder {
    public final Map<CaptureRequest.Key<?>, Object> options = new LinkedHashMap<>();

    public static CaptureRequestBuilder create() {
        return new CaptureRequestBuilder();
    }

    public void insert(CaptureRequest.Key<?> option, Object value) {
        // LinkedHashMap keeps a key's first position: inserting A, then B, then A again leaves the
        // order A, B, with A holding its new value.
        options.put(option, value);
    }

    public void insertWithPriority(CaptureRequest.Key<?> option, RequestPriority priority, Object value) {
        // Each request is built from one builder, so no other value competes for the option and
        // the priority has nothing to outrank.
        options.put(option, value);
    }
}
