/*
 * Holds the callback a fragment supplies for its enter shared element transition. The callback is
 * fixed at construction and the getter returns it unchanged.
 */
package androidx.fragment.app;

import android.app.SharedElementCallback;

/** A fragment, as far as its shared element transition goes. */
public class Fragment {
    public final SharedElementCallback enterTransitionCallback;

    public Fragment(SharedElementCallback enterTransitionCallback) {
        this.enterTransitionCallback = enterTransitionCallback;
    }

    public SharedElementCallback getEnterTransitionCallback() {
        return enterTransitionCallback;
    }
}
