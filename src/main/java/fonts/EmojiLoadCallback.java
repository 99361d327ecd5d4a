/*
 * Stores the font bytes or the failure from one load.
 */
package fonts;

/** Keeps what the emoji font load reported; it may be told from the loader's thread. */
public class EmojiLoadCallback {
    /**
     * volatile, so a thread reading these fields sees what the loader thread wrote.
     */
    public volatile byte[] font;
    public volatile Throwable failure;

    public void onLoaded(byte[] font) {
        this.font = font;
    }

    public void onFailed(Throwable failure) {
        this.failure = failure;
    }
}
