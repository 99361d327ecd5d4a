/*
 * Keeps the context that the font load starts from, fixed at construction.
 */
package emoji;

import android.content.Context;

/** Starts loading the emoji font for the app. */
public final class EmojiInitializer {
    public final Context context;

    public EmojiInitializer(Context context) {
        this.context = context;
    }
}
