/*
 * Delivers a failure reply to a Flutter result, packaged as a runnable so it can be posted to the
 * main thread.
 */
package errors;

import io.flutter.plugin.common.MethodChannel;

/**
 * Replies any other failure as WRITE_FAILED with the exception's message.
 */
public final class ExceptionPoster implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Exception error;

    public ExceptionPoster(MethodChannel.Result result, Exception error, int kind) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        // The code is always WRITE_FAILED and details are always null; when the exception has no
        // message, the reply carries none either.
        this.result.error("WRITE_FAILED", this.error.getMessage(), null);
    }
}
