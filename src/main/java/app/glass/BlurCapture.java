/*
 * Sizes an offscreen snapshot of a root view around a set of glass cards. computeBounds unions the
 * cards' rectangles relative to root, pads the union and clips it to root. captureSnapshot then
 * scales that region to at most 1080 pixels wide, allocates an ARGB_8888 bitmap and wraps root,
 * bitmap and bounds in a BackdropView. Both return null when there is nothing to capture, and
 * captureSnapshot also returns null when allocation fails. isDescendantOf is a standalone walk up
 * a view's parent chain.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.example.liquidglass.GlassView;

public final class BlurCapture {
    private static final int MAX_CAPTURE_WIDTH = 1080;
    private static final float MAX_CAPTURE_SCALE = 1f;
    public static final String[] strings;
    static {
        strings = new String[2];
        strings[0] = Checks.decodeString(new String[]{"86237eb768cb7db24e749160ea8a1ce8d4e5b19bd2531734c4207c3cc3b16a3f7ce3810a"}, "ea571853c6456ced96b738772efbdc3753b970888c4fabf5eacf84b9026e51f0");
        strings[1] = Checks.decodeString(new String[]{"ae2e4e82bef53c2b6ba11d76d4c6a00941e2ac1b7d1255f605f1aa8cef6aa1669b233330e701f0826290dfc2"}, "ea571853c6456ced96b738772efbdc3753b970888c4fabf5eacf84b9026e51f0");
    }

    public static BackdropView captureSnapshot(ViewGroup root, GlassView... cards) {
        String[] strs = strings;
        Checks.checkNotNull(root, strs[0]);
        Checks.checkNotNull(cards, strs[1]);
        Rect bounds = computeBounds(root, cards);
        if (bounds == null) return null;
        // The scale is capped at 1, so only regions wider than 1080 px shrink: a 2160 px wide
        // region gets 0.5, and a 900 px one keeps 1.
        float scale = Math.min(MAX_CAPTURE_SCALE, (float) MAX_CAPTURE_WIDTH / (float) bounds.width());
        Bitmap bitmap = null;
        try {
            // Math.max keeps each side at least 1 pixel, because Bitmap.createBitmap throws for a
            // zero width or height.
            int width = Math.max(1, Checks.roundToInt(bounds.width() * scale));
            int height = Math.max(1, Checks.roundToInt(bounds.height() * scale));
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new BackdropView(root, bitmap, bounds);
        } catch (RuntimeException | OutOfMemoryError r) {
            // A bitmap that was allocated before BackdropView threw is recycled here. Any runtime
            // failure, including running out of memory, turns into a null result.
            if (bitmap != null) bitmap.recycle();
            return null;
        }
    }

    public static Rect computeBounds(ViewGroup root, GlassView[] cards) {
        // Null when there are no cards or when root has not been laid out yet.
        if (cards.length == 0 || root.getWidth() <= 0 || root.getHeight() <= 0) return null;
        int[] rootLoc = new int[2];
        root.getLocationOnScreen(rootLoc);
        int[] viewLoc = new int[2];
        Rect rect = new Rect();
        for (Object cardObj : cards) {
            View geometry = (View) cardObj;
            // One unmeasured card makes the whole result null; it is not skipped.
            if (geometry.getWidth() <= 0 || geometry.getHeight() <= 0) return null;
            geometry.getLocationOnScreen(viewLoc);
            int left = viewLoc[0] - rootLoc[0];
            int top = viewLoc[1] - rootLoc[1];
            int right = left + geometry.getWidth();
            int bottom = top + geometry.getHeight();
            // The first card sets the rectangle, because union on an empty Rect adopts its
            // argument. Later cards only grow it. Coordinates are offsets from root's on-screen
            // position.
            rect.union(left, viewLoc[1] - rootLoc[1], right, bottom);
        }
        // Grow the union by 48dp on every side, then clip it to the root.
        int ksize = (int) Math.ceil(48.0f * root.getResources().getDisplayMetrics().density);
        rect.inset(-ksize, -ksize);
        // intersect clips rect to root in place. It returns false when the padded union lies
        // wholly outside root, and that case gives null.
        return !rect.intersect(0, 0, root.getWidth(), root.getHeight()) ? null : rect;
    }

    /**
     * The walk starts at child's parent, so a view never counts as its own descendant. It ends
     * with false at the first parent that is not a View.
     */
    public static boolean isDescendantOf(View parent, View child) {
        ViewParent p = child.getParent();
        View v = (p instanceof View) ? (View) p : null;
        while (true) {
            if (v == null) return false;
            if (v == parent) return true;
            p = v.getParent();
            v = (p instanceof View) ? (View) p : null;
        }
    }
}
