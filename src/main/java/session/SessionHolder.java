/*
 * Pairs a capture session with a mutable active flag; a task reads the flag when it runs to choose
 * its branch.
 */
package session;

/**
 * Holds the capture session; active says whether the camera is in use, which picks what runs next.
 */
public final class SessionHolder {
    public final CaptureSession session;
    public boolean active;

    public SessionHolder(CaptureSession session, boolean active) {
        this.session = session;
        this.active = active;
    }
}
