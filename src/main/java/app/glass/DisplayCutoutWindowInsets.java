/*
 * Wraps platform WindowInsets so that display-cutout data can be read through the shared insets
 * interface. getInsets returns new insets with the cutout consumed, and getDisplayCutout wraps the
 * platform cutout. Equality depends on both the wrapped insets and the inherited consumed value.
 */
package app.glass;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutWindowInsets extends InsetsImplBase {
    public DisplayCutoutWindowInsets(WindowInsetsHolder host, WindowInsets insets) {
        super(host, insets);
    }

    @Override
    public WindowInsetsHolder getInsets() {
        return WindowInsetsHolder.wrap(this.insets.consumeDisplayCutout(), null);
    }

    @Override
    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout cutout = this.insets.getDisplayCutout();
        // Insets without a cutout give null rather than an empty wrapper, so callers must check
        // for null.
        if (cutout == null) {
            return null;
        }
        return new DisplayCutoutCompat(cutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DisplayCutoutWindowInsets)) {
            return false;
        }
        DisplayCutoutWindowInsets that = (DisplayCutoutWindowInsets) o;
        if (!Objects.equals(this.insets, that.insets) || !Objects.equals(this.consumed, that.consumed)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the insets are hashed, but objects that are equal always have equal insets, so this
        // still agrees with equals.
        return this.insets.hashCode();
    }
}
