/*
 * Hands the bitmaps of a finished blur pass to a GlassView, or discards them when the view has
 * moved on. run compares the captured generation and size with the view's current ones. On a match
 * it recycles the view's previous bitmaps, installs the new map, clears the pending flag, marks
 * the blur ready and invalidates.
 */
package app.glass;

import android.graphics.Bitmap;

import com.example.liquidglass.GlassView;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Applies the bitmaps of a finished blur pass to {@link #target} when the pass is still
 * current (same generation and same size); otherwise the bitmaps are recycled.
 */
public final class BlurResultApplier implements Runnable {
    public final int generation, width, height;
    public final GlassView target;
    public final Map bitmaps;

    public BlurResultApplier(int i, GlassView view, int w, int h, LinkedHashMap map) {
        generation = i;
        target = view;
        width = w;
        height = h;
        bitmaps = map;
    }

    @Override
    public final void run() {
        GlassView view = target;
        if (generation == view.blurGeneration && width == view.getWidth() && height == view.getHeight()) {
            Map map = view.blurBitmaps;
            if (map != null) {
                Collection values = map.values();
                if (values != null) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        ((Bitmap) it.next()).recycle();
                    }
                }
            }
            view.blurBitmaps = bitmaps;
            view.blurPending = false;
            view.blurReady = true;
            view.invalidate();
        } else {
            Iterator it2 = bitmaps.values().iterator();
            while (it2.hasNext()) {
                ((Bitmap) it2.next()).recycle();
            }
            // With the same generation but a size mismatch, blurPending is still cleared; when the
            // generation has moved on, that newer pass owns the flag and it is left untouched.
            if (generation == view.blurGeneration) {
                view.blurPending = false;
            }
        }
    }
}
