/*
 * Exports one file through the activity on whatever thread runs this task. It then posts exactly
 * one reply to the main thread: true on success, or an error built from the exception.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import com.cm.ystx.MainActivity;

import errors.ExceptionPoster;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * Kind 2 is the body of the exporter thread: the copy runs here, the one reply on the main thread.
 */
public final class ExportTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final File file;
    public final String displayName;
    public final String mimeType;
    public final MethodChannel.Result result;

    public ExportTask(MainActivity activity, File file, String displayName, String mimeType, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.file = file;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.result = result;
    }

    @Override
    public final void run() {
        Runnable reply;
        try {
            this.activity.exportFile(this.file, this.displayName, this.mimeType);
            reply = new ResultReplier(this.result, Boolean.TRUE, 0);
        } catch (Exception e) {
            reply = new ExceptionPoster(this.result, e, 3);
        }
        // Flutter's result methods are meant to be called on the main thread, so the reply is
        // posted to the main looper rather than run here.
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
