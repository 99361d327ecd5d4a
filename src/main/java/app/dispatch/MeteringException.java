/*
 * Carries only a message; FocusTimeoutTask uses it to fail a cancelled request.
 */
package app.dispatch;

/** Why a focus and metering request ended without a result. */
public final class MeteringException extends Exception {
    public MeteringException(String message) {
        super(message);
    }
}
