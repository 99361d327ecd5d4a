/*
 * Pairs a capture session with a mutable active flag, which a task reads like SessionHolder's when
 * it picks its branch.
 */
package video;

/**
 * Controls video recording over the capture session; active says whether recording may go on.
 */
public final class VideoController {
    public final session.CaptureSession session;
    public boolean active;

    public VideoController(session.CaptureSession session, boolean active) {
        this.session = session;
        this.active = active;
    }
}
