/*
 * Holds an activity and a fallback context together, so a caller can prefer the activity when one
 * is attached, as the share authority test shows.
 */
package share;

import android.app.Activity;
import android.content.Context;

public final class ContextHolder {
    // The activity is null until one is attached; the context is the fallback.
    public final Activity activity;
    public final Context context;

    public ContextHolder(final Activity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }
}
