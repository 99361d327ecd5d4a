package androidx.fragment.app;

import android.app.SharedElementCallback;

/** A fragment, as far as its shared element transition goes. */
public class H_2 {
    public final SharedElementCallback enterTransitionCallback;

    public H_2(SharedElementCallback enterTransitionCallback) {
        this.enterTransitionCallback = enterTransitionCallback;
    }

    public SharedElementCallback getEnterTransitionCallback() {
        return enterTransitionCallback;
    }
}
