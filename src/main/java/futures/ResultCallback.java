/*
 * Wraps a CompletableFuture that is completed by either a value or an error.
 */
package futures;

import java.util.concurrent.CompletableFuture;

/**
 * The caller's side of a result; whoever finishes the job completes it once.
 */
public final class ResultCallback {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public void set(Object value) {
        // Only the first completion counts; a later set or setException is ignored.
        future.complete(value);
    }

    public void setException(Throwable error) {
        future.completeExceptionally(error);
    }
}
