/*
 * Defers a back action onto a handler's thread and lets it be withdrawn while it is still queued.
 */
package app.dispatch2;

import android.os.Handler;

public final class BackDispatcher {
    public final Runnable back;
    public final Handler handler;

    public BackDispatcher(final Runnable back, final Handler handler) {
        this.back = back;
        this.handler = handler;
    }

    // Posted, not run, so that a cancel arriving before the main thread gets to it can still undo it.
    public final void handleBackPressed() {
        this.handler.post(this.back);
    }

    public final void cancelBack() {
        // Removes every still-queued post of back; once back has started running, this no longer
        // stops it.
        this.handler.removeCallbacks(this.back);
    }
}
