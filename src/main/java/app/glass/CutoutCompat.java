/*
 * Offers thin static pass-throughs over DisplayCutout. One builds a cutout from safe insets and a
 * list of bounding rectangles; the rest read those rectangles and each of the four safe insets in
 * pixels.
 */
package app.glass;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

/**
 * Static wrappers for constructing a {@link DisplayCutout} and reading its bounding
 * rectangles and safe insets.
 */
public abstract class CutoutCompat {
    /**
     * The first Rect is read as four safe-inset distances, not as a region on screen.
     */
    public static DisplayCutout create(Rect bounds, List<Rect> rects) {
        return new DisplayCutout(bounds, rects);
    }

    public static List<Rect> getBoundingRects(DisplayCutout cutout) {
        return cutout.getBoundingRects();
    }

    public static int getSafeInsetBottom(DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }
}
