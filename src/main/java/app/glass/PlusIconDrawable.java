/*
 * Draws a stroked rounded-square outline with a plus sign centred at 12,12. copy() returns a fresh
 * instance, which the constructor gives the same round-capped 1.8 stroke.
 */
package app.glass;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public final class PlusIconDrawable extends GlassDrawable {
    public PlusIconDrawable() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(1.8f);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        saveBounds(canvas, getBounds());
        Paint paint = this.paint;
        // The frame spans 1.5 to 22.5 across and 3 to 21 down. The two 7-unit strokes cross at
        // 12,12.
        canvas.drawRoundRect(1.5f, 3.0f, 22.5f, 21.0f, 5.0f, 5.0f, paint);
        canvas.drawLine(12.0f, 8.5f, 12.0f, 15.5f, paint);
        canvas.drawLine(8.5f, 12.0f, 15.5f, 12.0f, paint);
        canvas.restore();
    }

    @Override
    @NonNull
    public final GlassDrawable copy() {
        return new PlusIconDrawable();
    }
}
