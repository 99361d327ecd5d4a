/*
 * Accumulates one request's template type, options and callbacks across calls, then snapshots them
 * into a CaptureRequestInfo. The wrapper can keep gathering after build, and each build reflects
 * everything added so far.
 */
package app.dispatch;

import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the template, options and callbacks of one capture request, then builds it.
 */
public final class CaptureRequestBuilderWrapper {
    public int type;
    // Set by the caller when the request is to be sent; CaptureRequestInfo has no slot for it.
    public boolean enabled;
    public final Map<CaptureRequest.Key<?>, Object> options = new LinkedHashMap<>();
    public final List<Object> callbacks = new ArrayList<>();

    public void addOptions(requests.RequestKeyHelper helper) {
        // helper.value must hold a RequestBuilderResult, or the cast throws; putAll lets these
        // options overwrite any already held under the same key, while their earlier positions
        // stay.
        options.putAll(((RequestBuilderResult) helper.value).options);
    }

    public void addCallback(Object callback) {
        // Callbacks are kept in the order added, and adding the same one twice keeps both entries.
        callbacks.add(callback);
    }

    public core.CaptureRequestInfo build() {
        // Copies, so a built request does not change when the wrapper is used again.
        return new core.CaptureRequestInfo(type, new LinkedHashMap<>(options), new ArrayList<>(callbacks));
    }
}
