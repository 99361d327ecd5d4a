/*
 * Looks up content providers that answer the emoji font action and builds a loader for the first
 * one that belongs to a system app.
 */
package fonts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/** Finds the emoji font provider that another app installed on the device. */
public final class EmojiFontProvider {
    private static final String ACTION = "androidx.content.action.LOAD_EMOJI_FONT";

    /** A loader for the first provider of a system app, or null when the device has none. */
    public static emojidata.FontRequestResult create(Context context) {
        // Providers are checked in the order the package manager returns them; the first system
        // one wins, and later ones are never looked at.
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(new Intent(ACTION), 0)) {
            ProviderInfo provider = info.providerInfo;
            // As emoji2 does, only a system app is trusted to supply the font that every emoji is drawn with.
            if ((provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // The font URI uses the content scheme, the provider's own authority and one fixed
                // path segment.
                Uri font = new Uri.Builder().scheme("content").authority(provider.authority).appendPath("emojicompat-emoji-font").build();
                return new emojidata.FontRequestResult(new emojidata.EmojiMetadataLoader(context, font));
            }
        }
        // Also reached when no provider answers the action at all; callers must check for null.
        return null;
    }
}
