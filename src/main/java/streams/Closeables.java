/*
 * Closes a resource after a failure and attaches any close error to cause through
 * Throwables.addSuppressed, so the first failure stays the primary one; cause must be non-null for
 * a close error to be recorded.
 */
package streams;

import java.io.Closeable;

public final class Closeables {
    // Closes after a failure: an error from close rides along on cause instead of replacing it.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            Throwables.addSuppressed(cause, closeError);
        }
    }
}
