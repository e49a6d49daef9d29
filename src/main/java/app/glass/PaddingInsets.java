/*
 * Holds four edge distances in pixels as an immutable value, converted from a platform Insets or
 * built into one through InsetsHelper; equality and hashing compare all four edges.
 */
package app.glass;

import android.graphics.Insets;

/**
 * Four edge distances in pixels, the compat form of android.graphics.Insets that InsetsCompat and
 * GlassStateHandler hand around.
 */
public final class PaddingInsets {
    public static final PaddingInsets EMPTY = new PaddingInsets(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public PaddingInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static PaddingInsets toCompatInsets(Insets insets) {
        return new PaddingInsets(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toPlatform() {
        return InsetsHelper.createInsets(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PaddingInsets)) {
            return false;
        }
        PaddingInsets that = (PaddingInsets) o;
        return left == that.left && top == that.top && right == that.right && bottom == that.bottom;
    }

    @Override
    public int hashCode() {
        // Each edge is folded in with a factor of 31, so (1, 0, 0, 0) hashes to 29791 and (0, 0,
        // 0, 1) to 1.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }
}
