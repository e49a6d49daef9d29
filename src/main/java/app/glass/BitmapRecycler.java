package app.glass;

import android.graphics.Bitmap;

/**
 * Recycles a bitmap later, once nothing draws it any more (BackdropView.release posts it 300 ms
 * ahead).
 */
public final class BitmapRecycler implements Runnable {
    public final Bitmap bitmap;
    public final int mode;

    public BitmapRecycler(Bitmap bitmap, int mode) {
        this.bitmap = bitmap;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
