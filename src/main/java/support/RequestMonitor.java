/*
 * Tracks futures in an unsynchronized ArrayList; the kind -1 dispatch removes one after logging.
 */
package support;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the futures of requests still running; each is removed when its request is done.
 */
public final class RequestMonitor {
    public final List<futures.TrackedFuture> listeners = new ArrayList<>();
}
