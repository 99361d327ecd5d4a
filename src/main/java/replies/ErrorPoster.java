/*
 * When run, delivers a stored error to a Flutter MethodChannel.Result. A failure found on one
 * thread can then be replied from whatever thread this Runnable is posted to, and the reply goes
 * out once per run.
 */
package replies;

import app.download.ExportException;

import io.flutter.plugin.common.MethodChannel;

/**
 * Replies one error on the thread it is posted to: kind 8 an ExportException with its own code,
 * any other kind a SecurityException as ACCESS_DENIED.
 */
public final class ErrorPoster implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Exception error;

    public ErrorPoster(int kind, MethodChannel.Result result, Exception error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
                // The cast holds only if kind 8 is always built with an ExportException; any other
                // Exception under kind 8 throws ClassCastException here instead of replying.
                this.result.error(((ExportException) this.error).code, this.error.getMessage(), null);
                break;
            default:
                // Every kind other than 8 uses this fixed code, and only the message travels; the
                // details argument is always null.
                this.result.error("ACCESS_DENIED", this.error.getMessage(), null);
                break;
        }
    }
}
