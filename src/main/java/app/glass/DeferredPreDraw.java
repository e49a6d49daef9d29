/*
 * A pre-draw listener that forwards to a GlassBlurDrawable: mode 0 rebuilds the drawable's clip
 * path before each draw, and any other mode detaches the listener and starts the fade-in. Both
 * branches return true, so the draw goes ahead.
 */
package app.glass;

import android.view.ViewTreeObserver;

public final class DeferredPreDraw implements ViewTreeObserver.OnPreDrawListener {

    public final GlassBlurDrawable target;
    public final int              mode;

    public DeferredPreDraw(GlassBlurDrawable target, int mode) {
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        switch (mode) {
            case 0: {
                GlassBlurDrawable d = target;
                // rewind empties the path while keeping its storage, so buildClipPath starts from
                // an empty path on every frame.
                d.clipPath.rewind();
                d.buildClipPath(d.clipPath);
                return true;
            }
            default: {
                GlassBlurDrawable d = target;
                d.removePreDraw();
                d.startFadeIn();
                return true;
            }
        }
    }
}
