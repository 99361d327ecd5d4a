/*
 * Pairs an int tag with an untyped payload, and maps a camera2 request key to the option key used
 * for it, which is that same key.
 */
package requests;

import android.hardware.camera2.CaptureRequest;

/**
 * A tagged bundle of request options: kind says what the bundle is, value holds it.
 */
public final class RequestKeyHelper {
    /**
     * Callers must switch on kind to know how to cast value; nothing here checks that the two
     * agree.
     */
    public final int kind;
    public final Object value;

    public RequestKeyHelper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public static CaptureRequest.Key<?> optionFor(CaptureRequest.Key<?> key) {
        // Request options are keyed by camera2's own keys, so the option for a key is the key.
        return key;
    }
}
