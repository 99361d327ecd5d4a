/*
 * Sends a call straight to the handler stored under the channel name in the stub messenger's map,
 * and passes itself as the Result. It then idles the main looper until success, error or
 * notImplemented has set reply.
 */
package com.cm.ystx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * The Dart side's end of a channel call: sends it to the handler MainActivity registered and
 * idles the main looper until the one reply arrives.
 */
public final class DartCalls implements MethodChannel.Result {
    /**
     * Volatile since the reply may be set on a thread other than the polling one; it stays null
     * until a callback runs.
     */
    public volatile String reply;
    public Object value;

    public static DartCalls send(MainActivity activity, String channel, String method, Map<String, Object> args)
            throws InterruptedException {
        DartCalls result = new DartCalls();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().handlers.get(channel)
                .onMethodCall(new MethodCall(method, args), result);
        // Replies come from worker threads through the main handler.
        for (int i = 0; result.reply == null && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    @Override
    public void success(Object result) {
        value = result;
        reply = "success " + result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply = "error " + errorCode + ": " + errorMessage;
    }

    @Override
    public void notImplemented() {
        reply = "not implemented";
    }
}
