/*
 * Adds one throwable as suppressed by another and skips self-suppression; a null other still makes
 * addSuppressed throw.
 */
package streams;

public final class Throwables {
    // Java refuses to suppress an error into itself, so that case is skipped.
    public static void addSuppressed(Throwable error, Throwable other) {
        if (error != other) {
            error.addSuppressed(other);
        }
    }
}
