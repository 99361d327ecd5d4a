/*
 * Holds a built capture request as three fields that are set once at construction.
 */
package core;

import android.hardware.camera2.CaptureRequest;

import java.util.List;
import java.util.Map;

/**
 * What one capture request carries to the camera: its template, its options keyed by camera2's
 * own keys, and the callbacks that hear about it.
 */
public final class CaptureRequestInfo {
    public final int template;
    public final Map<CaptureRequest.Key<?>, Object> options;
    public final List<Object> callbacks;

    public CaptureRequestInfo(int template, Map<CaptureRequest.Key<?>, Object> options, List<Object> callbacks) {
        this.template = template;
        // Stored as given; CaptureRequestBuilderWrapper.build passes fresh copies, so its requests
        // do not share maps with the wrapper.
        this.options = options;
        this.callbacks = callbacks;
    }
}
