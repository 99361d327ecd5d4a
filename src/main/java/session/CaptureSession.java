/*
 * Forwards each submitted request to its CameraHost with no checks of its own, so the host alone
 * decides whether a request is kept or refused.
 */
package session;

/**
 * The open capture session; a request submitted here leaves the app for the camera.
 */
public final class CaptureSession {
    public final host.CameraHost camera;

    public CaptureSession(host.CameraHost camera) {
        this.camera = camera;
    }

    public void submit(core.CaptureRequestInfo captureRequestInfo) {
        camera.submit(captureRequestInfo);
    }
}
