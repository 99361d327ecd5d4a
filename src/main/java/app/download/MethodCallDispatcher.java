/*
 * Forwards every call on the channel, together with its result, to DownloadStorage's executor
 * instead of handling it on the calling thread.
 */
package app.download;

import app.dispatch.DispatchTask;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Kind 21 is the download_storage handler: the storage work must stay off the main thread.
 */
public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {
    public final int kind;
    /**
     * The storage that every queued task works on; one instance serves all calls.
     */
    public final DownloadStorage storage;

    public MethodCallDispatcher(int kind, DownloadStorage storage) {
        this.kind = kind;
        this.storage = storage;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The single worker runs the calls in the order they came; the task posts the reply.
        DownloadStorage.executor.execute(new DispatchTask(call, this.storage, result, 11));
    }
}
