package app.glass;

import android.view.DisplayCutout;

import java.util.Objects;

/**
 * Wraps a platform DisplayCutout (CutoutCompat reads its parts); two wrappers are equal when their
 * cutouts are.
 */
public final class DisplayCutoutCompat {
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DisplayCutoutCompat && Objects.equals(cutout, ((DisplayCutoutCompat) o).cutout);
    }

    @Override
    public int hashCode() {
        return cutout.hashCode();
    }
}
