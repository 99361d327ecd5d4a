/*
 * Has a single value, which CaptureRequestBuilder.insertWithPriority accepts but does not store.
 */
package app.dispatch;

/** How strongly a request option must hold. */
public enum RequestPriority {
    HIGH_PRIORITY_REQUIRED
}
