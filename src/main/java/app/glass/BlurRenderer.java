package app.glass;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Builds the maps of a w x h glass surface off the main thread: FIRST its rounded shape, SECOND
 * its height over that shape (EdgeDistanceMask), THIRD the refraction the slope gives, as
 * SmudgeFilter reads it (red and green around 128 shift x and y). Ask for them in that order. The
 * maps are at most 96 px long; their users scale them to the surface.
 */
public final class BlurRenderer {
    public final int width;
    public final int height;
    public Bitmap shape;
    public Bitmap heights;

    public BlurRenderer(int w, int h) {
        float scale = Math.min(1f, 96f / Math.max(w, h));
        width = Math.max(1, Math.round(w * scale));
        height = Math.max(1, Math.round(h * scale));
    }

    public Bitmap createBitmap(GlassMap map) {
        if (map == GlassMap.FIRST) {
            Bitmap solid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            solid.eraseColor(Color.WHITE);
            // The widest rounding the size allows: a pill, or a circle for a square.
            shape = RoundedBitmapHelper.roundCorners(solid, Math.min(width, height) / 2f);
            solid.recycle();
            return shape;
        }
        if (map == GlassMap.SECOND) return heights = EdgeDistanceMask.buildEdgeDistanceMap(shape);
        int[] h = new int[width * height];
        heights.getPixels(h, 0, width, 0, 0, width, height);
        int top = 1;
        for (int v : h) top = Math.max(top, v & 0xFF);
        // A slope of one pixel of distance per pixel gives the full shift, fading to none at the
        // crest, so the edges bend most and the middle stays still.
        int[] out = new int[h.length];
        // EdgeDistanceMask's step: 255 over half the diagonal.
        float unit = 510f / (float) Math.hypot(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float fade = 127f * (1f - (h[i] & 0xFF) / (float) top);
                int right = h[y * width + Math.min(x + 1, width - 1)] & 0xFF;
                int left = h[y * width + Math.max(x - 1, 0)] & 0xFF;
                int below = h[Math.min(y + 1, height - 1) * width + x] & 0xFF;
                int above = h[Math.max(y - 1, 0) * width + x] & 0xFF;
                out[i] = Color.rgb(Checks.clamp(Math.round(128 + fade * (right - left) / 2f / unit), 0, 255),
                        Checks.clamp(Math.round(128 + fade * (below - above) / 2f / unit), 0, 255), 128);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
