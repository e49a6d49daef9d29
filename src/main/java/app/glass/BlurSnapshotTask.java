/*
 * Renders one bitmap for each of the three GlassMap keys at a fixed size, then posts them to a
 * glass view in a map keyed in insertion order, together with the generation the task was created
 * with.
 */
package app.glass;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public final class BlurSnapshotTask implements Runnable {
    public final int generation;
    public final com.example.liquidglass.GlassView view;
    public final int width;
    public final int height;

    public BlurSnapshotTask(int width, int height, com.example.liquidglass.GlassView view, int generation) {
        this.width = width;
        this.height = height;
        this.view = view;
        this.generation = generation;
    }

    @Override
    public final void run() {
        // A single renderer of the task's width and height produces all three bitmaps.
        BlurRenderer renderer = new BlurRenderer(width, height);
        ObjectPair [] entries = new ObjectPair[]{
                new ObjectPair(GlassMap.FIRST, renderer.createBitmap(GlassMap.FIRST)),
                new ObjectPair(GlassMap.SECOND, renderer.createBitmap(GlassMap.SECOND)),
                new ObjectPair(GlassMap.THIRD, renderer.createBitmap(GlassMap.THIRD))
        };
        // (int) (3 / 0.75F + 1.0F) is 5, which holds the three entries under the default 0.75 load
        // factor, so the map never rehashes.
        LinkedHashMap map = new LinkedHashMap((int) (3 / 0.75F + 1.0F));
        for (ObjectPair entry : entries) {
            map.put(entry.first, entry.second);
        }
        // The result is applied on the view's thread via post, with generation passed through
        // unchanged.
        view.post(new BlurResultApplier(generation, view, width, height, map));
    }
}
