/*
 * Holds four immutable integer insets and converts them to and from platform Insets. The of
 * factory, which fromInsets also uses, returns the shared ZERO instance when all four sides are 0,
 * so one object stands for no insets. Direct constructor calls always make a new object. equals
 * and hashCode compare by value, so a ZERO and a separately built all-zero instance are still
 * equal.
 */
package app.insets;

import android.graphics.Insets;

import insetscompat.PlatformInsets;

public final class EdgeInsets {
    public static final EdgeInsets ZERO;
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    static {
        ZERO = new EdgeInsets(0, 0, 0, 0);
    }

    public EdgeInsets(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets fromInsets(final Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public static EdgeInsets of(final int left, final int top, final int right, final int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EdgeInsets.ZERO;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    public final Insets toInsets() {
        // Conversion back goes through PlatformInsets.create with the same left, top, right,
        // bottom order as the constructor.
        return PlatformInsets.create(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o != null) {
                if (EdgeInsets.class == o.getClass()) {
                    final EdgeInsets edgeInsets = (EdgeInsets)o;
                    return this.bottom == edgeInsets.bottom && this.left == edgeInsets.left && this.right == edgeInsets.right && this.top == edgeInsets.top;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the sides in order with multiplier 31. For example, (1, 2, 3, 4) gives
        // ((1*31+2)*31+3)*31+4 = 31810, and it agrees with equals because both use all four
        // fields.
        return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
    }
}
