/*
 * Runs on the controller's scheduler and acts only while its request is still current, judged by
 * sequence. The timeout branch completes the pending result with false. Any other kind resets the
 * controller's regions and AF flag, cancels the outstanding timeout task and unregisters the
 * request's session callback. It then pushes the reset with a session update and fails the pending
 * result.
 */
package camera;

/**
 * A task scheduled for one focus and metering request: kind 0 ends it as not focused when focus
 * has not locked in time, kind 1 cancels it after its auto-cancel duration.
 */
public final class FocusTimeoutTask implements Runnable {
    public final FocusController controller;
    public final long sequence;
    public final int kind;

    public FocusTimeoutTask(FocusController controller, long sequence, int kind) {
        this.controller = controller;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A newer request has replaced the one this task was scheduled for.
        if (sequence != controller.focusSequence) {
            // For example, a task scheduled with 3 that runs when focusSequence is 4 returns here
            // without touching any state.
            return;
        }
        // Read once up front; each branch clears the field after completing it, so a later task
        // finds null and skips.
        futures.ResultCallback pending = controller.pendingResult;
        switch (kind) {
            case 0:
                // The session callback may have completed it already.
                if (pending != null) {
                    pending.set(Boolean.FALSE);
                    controller.pendingResult = null;
                }
                return;
            // Any kind other than 0 takes this path.
            default:
                controller.afRegions = FocusController.EMPTY_RECTANGLES;
                controller.aeRegions = FocusController.EMPTY_RECTANGLES;
                controller.awbRegions = FocusController.EMPTY_RECTANGLES;
                controller.afInProgress = false;
                if (controller.timeoutFuture != null) {
                    // cancel(true) stops the queued timeout task, interrupting it if it is
                    // running, so it cannot report false after the cancel.
                    controller.timeoutFuture.cancel(true);
                    controller.timeoutFuture = null;
                }
                // Removed by object identity; after this the request's callback no longer hears
                // the session's results.
                controller.cameraControl.sessionCallbacks.entries.remove(controller.sessionCallback);
                // The cleared regions reach the camera with the next session update.
                controller.cameraControl.updateSession();
                // Already completed when the timeout came first.
                if (pending != null) {
                    pending.setException(new app.dispatch.MeteringException("Cancelled by cancelFocusAndMetering()"));
                    controller.pendingResult = null;
                }
                return;
        }
    }
}
