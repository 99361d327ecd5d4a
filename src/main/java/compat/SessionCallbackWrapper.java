/*
 * Holds a capture session's state callback, fixed at construction, so later calls can be made on
 * it.
 */
package compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Wraps a session's state callback so calls to it can be run as tasks.
 */
public final class SessionCallbackWrapper {
    public final CameraCaptureSession.StateCallback callback;

    public SessionCallbackWrapper(CameraCaptureSession.StateCallback callback) {
        this.callback = callback;
    }
}
