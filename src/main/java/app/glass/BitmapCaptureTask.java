package app.glass;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.Window;

/**
 * Allocates the capture bitmaps and posts a BlurCaptureTask on host.handler. It does nothing once
 * the host is released.
 */
public final class BitmapCaptureTask implements Runnable {
    public final GlassBlurDrawable host;
    public final int bitmapWidth;
    public final float scale;
    public final SurfaceView surfaceView;
    public final Rect srcRect;
    public final Window window;
    public final Rect dstRect;

    public BitmapCaptureTask(GlassBlurDrawable host, int bitmapWidth, float scale, SurfaceView surfaceView, Rect srcRect, Window window, Rect dstRect) {
        this.host = host;
        this.bitmapWidth = bitmapWidth;
        this.scale = scale;
        this.surfaceView = surfaceView;
        this.srcRect = srcRect;
        this.window = window;
        this.dstRect = dstRect;
    }

    @Override
    public final void run() {
        int bitmapWidth = this.bitmapWidth;
        float scale = this.scale;
        SurfaceView surfaceView = this.surfaceView;
        Rect srcRect = this.srcRect;
        Window window = this.window;
        Rect dstRect = this.dstRect;
        if (this.host.released) {
            return;
        } else {
            Bitmap sourceBitmap = null;
            Bitmap surfaceBitmap = null;
            try {
                // createBitmap rejects zero sizes, so each dimension is clamped to at least 1.
                // Example: height 3 at scale 0.1 rounds to 0 and becomes 1. bitmapWidth is not
                // clamped here.
                int bitmapHeight = Math.max(1, Math.round(host.bounds.height() * scale));
                sourceBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                // A second bitmap, sized from srcRect, exists only when capturing a SurfaceView.
                if(surfaceView != null) {
                    surfaceBitmap = Bitmap.createBitmap(Math.max(1, Math.round(srcRect.width() * scale)), Math.max(1, Math.round(srcRect.height() * scale)), Bitmap.Config.ARGB_8888);
                }

                // On success both bitmaps pass to BlurCaptureTask and are not recycled here.
                host.handler.post(new BlurCaptureTask(this.host, window, dstRect, sourceBitmap, surfaceView, srcRect, surfaceBitmap));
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
