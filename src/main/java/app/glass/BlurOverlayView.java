/*
 * Draws a cached bitmap at a stored offset and starts out invisible. reset() advances the shared
 * FrameState generation, drops the references to the surface and tab bar, and hands the old bitmap
 * to delayed recycling on the main thread. Detaching from the window runs reset.
 */
package app.glass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.example.liquidglass.LiquidGlassTabBar;

public final class BlurOverlayView extends View {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Flag 3 combines Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG, so scaled bitmaps are
     * drawn smoothly.
     */
    public final Paint paint = new Paint(3);
    public final FrameState state = new FrameState();
    public long lastCaptureTime;

    public SurfaceView surfaceView;
    public LiquidGlassTabBar tabBar;
    public Bitmap cachedBitmap;
    public int offsetX;
    public int offsetY;

    public BlurOverlayView(Context ctx) {
        super(ctx);
        // Without this a plain View skips onDraw and the cached bitmap would never appear.
        this.setWillNotDraw(false);
        this.setVisibility(INVISIBLE);
        this.setLayerType(LAYER_TYPE_NONE, null);
    }

    public final void reset() {
        state.generation++;
        state.ready = false;
        lastCaptureTime = 0L;
        surfaceView = null;
        tabBar = null;
        Bitmap toRecycle = cachedBitmap;
        cachedBitmap = null;
        // cachedBitmap is cleared before recycling is queued, so onDraw stops using the bitmap at
        // once. The bitmap itself is recycled 250 ms later on the main looper.
        recycleLater(toRecycle);
        invalidate();
    }

    public final void recycleLater(Bitmap bitmap) {
        // Null or already recycled bitmaps queue nothing.
        if (bitmap == null || bitmap.isRecycled()) return;
        handler.postDelayed(new BitmapRecycler(bitmap, 0), 250L);
    }

    @Override
    public final void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap draw = cachedBitmap;
        // Also guards against a bitmap that was recycled while still referenced here.
        if (draw != null && !draw.isRecycled()) {
            canvas.drawBitmap(draw, offsetX, offsetY, paint);
        }
    }
}
