package camera;

import android.hardware.camera2.CameraCaptureSession;

/**
 * The capture callback of an AF trigger request; the trigger's effect is read from the session's
 * results by MeteringCallbackState, so this one needs no body.
 */
public final class FocusCallbackAction extends CameraCaptureSession.CaptureCallback {
}
