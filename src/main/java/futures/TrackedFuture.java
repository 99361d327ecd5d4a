package futures;

/** A future a RequestMonitor keeps among its listeners until the request is done. */
public final class TrackedFuture {
}
