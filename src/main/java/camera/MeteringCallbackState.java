/*
 * Holds what one request's session callback needs: the controller it reports to and two values
 * fixed at construction.
 */
package camera;

/**
 * The session callback of one focus and metering request: afAuto says the camera runs AF in auto
 * mode, and sessionUpdateId names the session update whose results answer the request.
 */
public final class MeteringCallbackState {
    public final FocusController controller;
    public final boolean afAuto;
    /**
     * An id from CameraControlSession.updateSession, whose ids start at 1.
     */
    public final long sessionUpdateId;

    public MeteringCallbackState(FocusController controller, boolean afAuto, long sessionUpdateId) {
        this.controller = controller;
        this.afAuto = afAuto;
        this.sessionUpdateId = sessionUpdateId;
    }
}
