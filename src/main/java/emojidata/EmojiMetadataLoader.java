/*
 * Reads the whole font stream from a content URI on an executor and reports either the bytes or
 * the failure to the task.
 */
package emojidata;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

/** Fetches the emoji font from the provider app, off the caller's thread. */
public final class EmojiMetadataLoader {
    public final Context context;
    public final Uri font;
    // Guards executor, which the initializer sets from another thread before load().
    public final Object lock = new Object();
    public Executor executor;

    public EmojiMetadataLoader(Context context, Uri font) {
        this.context = context;
        this.font = font;
    }

    public void load(EmojiLoadTask task) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        // execute runs outside the lock, so the lock guards only the read of executor; executor
        // must be set before load, or this call throws.
        target.execute(() -> {
            byte[] bytes;
            // try-with-resources closes the stream before either report runs, on success and
            // failure alike.
            try (InputStream in = context.getContentResolver().openInputStream(font)) {
                bytes = in.readAllBytes();
            } catch (Throwable th) {
                task.onFailed(th);
                return;
            }
            // Outside the try, so an exception thrown while handling the loaded font is not
            // reported as a load failure.
            task.onLoaded(bytes);
        });
    }
}
