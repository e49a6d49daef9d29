/*
 * Collects up to two bitmaps from asynchronous blur work. Once both slots are filled, it draws the
 * second onto the first and posts the result to the anchor drawable's handler. The done flag makes
 * the holder one-shot: any later offer recycles its bitmap. A failed offer recycles that bitmap
 * and any held ones, then runs onDone.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BlurResultHolder {
    public Object firstBitmap;
    public Object secondBitmap;
    public boolean hasFirst;
    public boolean done;
    public boolean hasSecond;
    public final Runnable onDone;
    public final AnchorPosition config;

    public BlurResultHolder(boolean awaitSecond, AnchorPosition config, TaskRunner onDone) {
        // When no second bitmap is awaited, the second slot counts as filled from the start, so
        // one successful first offer completes the holder.
        this.hasSecond = !awaitSecond;
        this.config = config;
        this.onDone = onDone;
    }

    public final void offer(Object candidate, boolean success, boolean isSecondSlot) {
        // After completion or release, no one will consume the bitmap, so it is recycled at once.
        if (this.done) {
            ((Bitmap) candidate).recycle();
            return;
        }
        if (success) {
            if (isSecondSlot) {
                this.secondBitmap = candidate;
                this.hasSecond = true;
            } else {
                this.firstBitmap = candidate;
                this.hasFirst = true;
            }
            if (this.hasFirst && this.hasSecond) {
                this.done = true;
                Object resolvedFirst = this.firstBitmap;
                Object resolvedSecond = this.secondBitmap;
                // The slots are cleared once done is set, so the holder keeps no reference to
                // bitmaps that the code below now owns.
                this.firstBitmap = null;
                this.secondBitmap = null;
                AnchorPosition positioning = this.config;
                GlassBlurDrawable item = positioning.anchor;
                float offsetX = positioning.offsetX;
                float offsetY = positioning.offsetY;
                Bitmap p1 = (Bitmap) resolvedFirst;
                Bitmap p2 = (Bitmap) resolvedSecond;
                try {
                    try {
                        // If the drawable was released in the meantime, the composite is recycled
                        // instead of posted.
                        if (item.released) {
                            p1.recycle();
                        } else {
                            if (p2 != null) {
                                // The second bitmap is drawn onto the first at the configured
                                // offset, using dstOverPaint.
                                new Canvas(p1).drawBitmap(p2, offsetX, offsetY, GlassBlurDrawable.dstOverPaint);
                            }
                            p1.prepareToDraw();
                            item.handler.post(new BitmapBlurTask(item, p1, 2));
                        }
                    } catch (RuntimeException | OutOfMemoryError ignored) {
                        // If compositing or posting fails with a runtime error or out-of-memory,
                        // the first bitmap is recycled and the drawable's timeout runnable is
                        // posted instead.
                        p1.recycle();
                        item.handler.post(item.timeoutRunnable);
                    }
                } catch (Throwable th) {
                    // The second bitmap was only a source for the composite, so it is recycled
                    // here even when an error is rethrown.
                    if (p2 != null) {
                        p2.recycle();
                    }
                    throw th;
                }
                if (p2 != null) {
                    p2.recycle();
                    return;
                }
                return;
            }
            return;
        }
        ((Bitmap) candidate).recycle();
        release();
        this.onDone.run();
    }

    public final void release() {
        // Does nothing on a second call or after completion, so held bitmaps are never recycled
        // twice.
        if (this.done) {
            return;
        }
        this.done = true;
        Object first = this.firstBitmap;
        if (first != null) {
            ((Bitmap) first).recycle();
        }
        Object second = this.secondBitmap;
        if (second != null) {
            ((Bitmap) second).recycle();
        }
        this.firstBitmap = null;
        this.secondBitmap = null;
    }
}
