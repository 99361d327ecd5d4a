/*
 * Builds a platform Insets from four edge values by calling Insets.of.
 */
package insetscompat;

import android.graphics.Insets;

public final class PlatformInsets {
    public static Insets create(final int left, final int top, final int right, final int bottom) {
        return Insets.of(left, top, right, bottom);
    }
}
