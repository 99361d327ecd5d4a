/*
 * Carries the listener that a camera task's outcomes are delivered to.
 */
package app.dispatch;

/**
 * A camera job whose outcomes go to listener.
 */
public final class CameraTask {
    public final CaptureListener listener;

    public CameraTask(CaptureListener listener) {
        this.listener = listener;
    }
}
