/*
 * Handles the completion of a PixelCopy request that copied a SurfaceView into a bitmap for a
 * BlurOverlayView. The constructor stores the overlay, the surface, the request generation, the
 * target bitmap and the screen position and size of the surface and tab bar as they were when the
 * copy was requested. The callback first drops results that no longer match the overlay's current
 * surface, ready flag or generation. It then checks that the recorded geometry is still on screen,
 * and either installs the bitmap as overlay.cachedBitmap with fresh offsets or clears the cache.
 * Every path either hands the new bitmap to the overlay or recycles it.
 */
package app.glass;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.example.liquidglass.LiquidGlassTabBar;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final BlurOverlayView overlay;
    public final SurfaceView surfaceView;
    public final long generation;
    public final Bitmap bitmap;
    public final LiquidGlassTabBar tabBar;
    public final int surfaceX;
    public final int surfaceY;
    public final int surfaceWidth;
    public final int surfaceHeight;
    public final int tabBarX;
    public final int tabBarY;
    public final int tabBarWidth;
    public final int tabBarHeight;
    public final int extraOffsetX;
    public final int extraOffsetY;

    public PixelCopyListener(BlurOverlayView overlay, SurfaceView surfaceView, long generation, Bitmap bitmap, LiquidGlassTabBar tabBar, int surfaceX, int surfaceY, int surfaceWidth, int surfaceHeight, int tabBarX, int tabBarY, int tabBarWidth, int tabBarHeight, int extraOffsetX, int extraOffsetY) {
        this.overlay = overlay;
        this.surfaceView = surfaceView;
        this.generation = generation;
        this.bitmap = bitmap;
        this.tabBar = tabBar;
        this.surfaceX = surfaceX;
        this.surfaceY = surfaceY;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.tabBarX = tabBarX;
        this.tabBarY = tabBarY;
        this.tabBarWidth = tabBarWidth;
        this.tabBarHeight = tabBarHeight;
        this.extraOffsetX = extraOffsetX;
        this.extraOffsetY = extraOffsetY;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        // A stale callback, for another surface, a non-ready state or an older generation, only
        // recycles its own bitmap and leaves the overlay untouched.
        if (!(this.overlay.surfaceView != this.surfaceView || this.overlay.state.ready == false || this.generation != this.overlay.state.generation)) {
            // Clearing ready makes any later callback that shares this generation fail the check
            // above, so only one result is applied per ready cycle.
            this.overlay.state.ready = false;
            int[] surfaceLocation = new int[2];
            int[] tabBarLocation = new int[2];
            boolean unchanged;
            // Any failure while measuring is treated like a changed layout.
            try {
                this.surfaceView.getLocationOnScreen(surfaceLocation);
                this.tabBar.getLocationOnScreen(tabBarLocation);
                // All eight recorded values must match exactly. For example, if the surface's x
                // moves from 40 to 41 before the copy finishes, unchanged is false and the whole
                // cache is dropped.
                unchanged = surfaceLocation[0] == this.surfaceX
                        && surfaceLocation[1] == this.surfaceY
                        && this.surfaceView.getWidth() == this.surfaceWidth
                        && this.surfaceView.getHeight() == this.surfaceHeight
                        && tabBarLocation[0] == this.tabBarX
                        && tabBarLocation[1] == this.tabBarY
                        && this.tabBar.getWidth() == this.tabBarWidth
                        && this.tabBar.getHeight() == this.tabBarHeight;
            } catch (Throwable th) {
                unchanged = false;
            }
            if (unchanged) {
                // A result other than SUCCESS drops the new bitmap and keeps the previous image
                // shown.
                if (result == PixelCopy.SUCCESS) {
                    // The new bitmap replaces the cache before the old one is handed to
                    // recycleLater, so the overlay never points at a bitmap already queued for
                    // recycling.
                    Bitmap oldBitmap = this.overlay.cachedBitmap;
                    this.overlay.cachedBitmap = this.bitmap;

                    int[] overlayLocationX = new int[2];
                    this.overlay.getLocationOnScreen(overlayLocationX);
                    // The offset is the surface's screen x minus the overlay's screen x plus the
                    // extra offset. For example, a surface at 40, an overlay at 10 and
                    // extraOffsetX 5 give offsetX 35. The y offset below is computed the same way.
                    this.overlay.offsetX = surfaceLocation[0] - overlayLocationX[0] + this.extraOffsetX;

                    int[] overlayLocationY = new int[2];
                    this.overlay.getLocationOnScreen(overlayLocationY);
                    this.overlay.offsetY = surfaceLocation[1] - overlayLocationY[1] + this.extraOffsetY;

                    this.overlay.recycleLater(oldBitmap);
                    this.overlay.invalidate();
                    // The tab bar reference on the overlay may be null, so it is only invalidated
                    // when present.
                    if (this.overlay.tabBar != null) {
                        this.overlay.tabBar.invalidate();
                    }
                    return;
                }
                if (!this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
                return;
            }
            // When the layout has changed, both the old cached image and the new copy are
            // discarded, because neither lines up with the current geometry.
            Bitmap oldBitmap = this.overlay.cachedBitmap;
            this.overlay.cachedBitmap = null;
            this.overlay.recycleLater(oldBitmap);
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            // lastCaptureTime is reset to 0, and both views are invalidated so they redraw without
            // a cached image.
            this.overlay.lastCaptureTime = 0;
            this.overlay.invalidate();
            if (this.overlay.tabBar != null) {
                this.overlay.tabBar.invalidate();
            }
        } else if (!this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
    }
}
