package app.glass;

import android.graphics.Bitmap;
import android.view.View;

import com.example.liquidglass.GlassView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The freeze-frame's bitmap steps: mode 0 and 1 report that the copy for the window (0) or
 * surface (1) slot failed, and mode 2 shows the finished snapshot.
 */
public final class BitmapBlurTask implements Runnable {
    public final GlassBlurDrawable owner;
    public final Bitmap bitmap;
    public final int mode;

    public BitmapBlurTask(GlassBlurDrawable owner, Bitmap bitmap, int mode) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public final void run() {
        GlassBlurDrawable drawable = this.owner;
        switch (this.mode) {
            case 0:
            case 1:
                drawable.blurJob.offer(this.bitmap, false, this.mode == 1);
                return;
            default:
                show(drawable, this.bitmap);
        }
    }

    /**
     * On the main thread: the snapshot covers the root at full alpha, the frozen backdrop stands
     * in for the glass views' own, and the tab is switched underneath; the fade starts at the
     * next frame (DeferredPreDraw mode 1).
     */
    private static void show(GlassBlurDrawable drawable, Bitmap snapshot) {
        if (drawable.released) {
            snapshot.recycle();
            return;
        }
        drawable.snapshot = snapshot;
        drawable.alpha = 1.0f;
        drawable.rootView.getOverlay().add(drawable);
        drawable.handler.removeCallbacks(drawable.timeoutRunnable);
        BackdropView backdrop = drawable.blurResult;
        GlassView[] glassViews = drawable.glassViews;
        if (backdrop != null && glassViews != null && !backdrop.attached) {
            // Laid out over the region it was captured from, so the glass views draw it in place.
            backdrop.layout(backdrop.sourceRect.left, backdrop.sourceRect.top, backdrop.sourceRect.right, backdrop.sourceRect.bottom);
            drawable.rootView.getOverlay().add(backdrop);
            backdrop.attached = true;
            for (GlassView glassView : glassViews) {
                ArrayList<View> sources = new ArrayList<>(glassView.getBackdropAdditionalSources());
                sources.add(backdrop);
                glassView.setBackdropAdditionalSources(sources.toArray(new View[0]));
                backdrop.glassViews.add(glassView);
            }
        }
        drawable.removePreDraw();
        drawable.preDrawListener = new DeferredPreDraw(drawable, 1);
        drawable.rootView.getViewTreeObserver().addOnPreDrawListener(drawable.preDrawListener);
        drawable.capture();
    }
}
