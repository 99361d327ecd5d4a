/*
 * Runnable that delivers a stored value to a Flutter result through success when run, so the reply
 * can be scheduled as a task.
 */
package app.download;

import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;

public final class ResultReplier implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final Serializable value;

    public ResultReplier(MethodChannel.Result result, Serializable value, int mode) {
        this.mode = mode;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 has no null check, so a null result throws NullPointerException here.
                this.result.success(this.value);
                break;
            default:
                // Other modes tolerate a missing result
                if (this.result != null) {
                    this.result.success(this.value);
                }
                break;
        }
    }
}
