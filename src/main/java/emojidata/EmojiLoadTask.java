/*
 * Forwards a load's result to the callback and shuts the executor down when the load fails.
 */
package emojidata;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reports the load's outcome to the callback. As in the initializer, a failure also shuts the
 * executor down, while a loaded font leaves it running.
 */
public final class EmojiLoadTask {
    public final fonts.EmojiLoadCallback callback;
    public final ThreadPoolExecutor executor;

    public EmojiLoadTask(fonts.EmojiLoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(byte[] font) {
        callback.onLoaded(font);
    }

    public void onFailed(Throwable th) {
        callback.onFailed(th);
        // Runs after the callback has been told; ThreadPoolExecutor.shutdown still lets already
        // queued tasks run but accepts no new ones.
        executor.shutdown();
    }
}
