/*
 * Draws one short bold text label, which Checks.reveal produces when the class loads, centred at
 * 12,12. copy() returns a new instance.
 */
package app.glass;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

public final class TextIconDrawable extends GlassDrawable {
    public static final String[] LABELS;

    static {
        String[] strArr = new String[1];
        strArr[0] = Checks.reveal(new String[]{"2b596474ed5ff79d04f06f89d07d4c4cb7036ef36800d4f0aff6a738f7169536"}, "2888650a5630080bf6ef2f331cd234831d7d755975f2fd96e6a68926cd2254b5");
        LABELS = strArr;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        saveBounds(canvas, getBounds());
        Paint paint = this.paint;
        // Alignment, size and typeface are set on the instance paint at each draw, before the
        // label is measured.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(9.5f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The baseline moves down by half of -(ascent+descent) to centre the glyphs on 12. Ascent
        // -9 and descent 2 give a baseline of 12+3.5 = 15.5.
        canvas.drawText(LABELS[0], 12.0f, 12.0f - ((paint.ascent() + paint.descent()) / 2.0f), paint);
        canvas.restore();
    }

    @Override
    @NonNull
    public final GlassDrawable copy() {
        return new TextIconDrawable();
    }
}
