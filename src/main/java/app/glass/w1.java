package app.glass;

import android.view.DisplayCutout;

import java.util.Objects;

/**
 * Wraps a platform DisplayCutout (CutoutCompat reads its parts); two wrappers are equal when their
 * cutouts are.
 */
public final class w1 {
    public final DisplayCutout cutout;

    public w1(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof w1 && Objects.equals(cutout, ((w1) o).cutout);
    }

    @Override
    public int hashCode() {
        return cutout.hashCode();
    }
}
