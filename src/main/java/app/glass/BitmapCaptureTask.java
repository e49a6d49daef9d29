/*
 * Allocates the ARGB_8888 bitmaps a blur capture needs for a GlassBlurDrawable, then posts a
 * BlurCaptureTask to the host's handler, which receives the bitmaps. Nothing is allocated once the
 * host is released. If allocation throws, any bitmap already made is recycled and the host's
 * timeoutRunnable is posted instead, so the host's handler gets a follow-up task on both paths.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.Window;

public final class BitmapCaptureTask implements Runnable {
    public final GlassBlurDrawable host;
    /**
     * Used as given, unlike the height, which is derived from host.bounds and scale.
     */
    public final int bitmapWidth;
    public final float scale;
    public final SurfaceView surfaceView;
    public final Rect surfaceRect;
    public final Window window;
    public final Rect windowRect;

    public BitmapCaptureTask(GlassBlurDrawable host, int bitmapWidth, float scale, SurfaceView surfaceView, Rect surfaceRect, Window window, Rect windowRect) {
        this.host = host;
        this.bitmapWidth = bitmapWidth;
        this.scale = scale;
        this.surfaceView = surfaceView;
        this.surfaceRect = surfaceRect;
        this.window = window;
        this.windowRect = windowRect;
    }

    @Override
    public final void run() {
        if (this.host.released) {
            return;
        } else {
            Bitmap sourceBitmap = null;
            Bitmap surfaceBitmap = null;
            try {
                // Scaled bounds height, floored at 1 because createBitmap rejects zero sizes:
                // height 300 at scale 0.25 gives 75, while height 2 at scale 0.1 rounds to 0 and
                // becomes 1.
                int bitmapHeight = Math.max(1, Math.round(host.bounds.height() * scale));
                sourceBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                // A second bitmap, sized from surfaceRect, exists only when capturing a SurfaceView.
                if(surfaceView != null) {
                    surfaceBitmap = Bitmap.createBitmap(Math.max(1, Math.round(surfaceRect.width() * scale)), Math.max(1, Math.round(surfaceRect.height() * scale)), Bitmap.Config.ARGB_8888);
                }

                host.handler.post(new BlurCaptureTask(this.host, window, windowRect, sourceBitmap, surfaceView, surfaceRect, surfaceBitmap));
                return;
            } catch (RuntimeException | OutOfMemoryError error) {
                if(sourceBitmap != null) {
                    sourceBitmap.recycle();
                }

                if(surfaceBitmap != null) {
                    surfaceBitmap.recycle();
                }

                host.handler.post(host.timeoutRunnable);
            }
        }
    }
}
