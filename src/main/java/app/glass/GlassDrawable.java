package app.glass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A line icon drawn on a 24 x 24 grid with one paint. White until tinted: the tab bar colours
 * icons through a color filter.
 */
public abstract class GlassDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlassDrawable() {
        this.paint.setColor(Color.WHITE);
    }

    /** A fresh instance of the same icon, for a second view to tint on its own. */
    public abstract GlassDrawable copy();

    // Saves the canvas and maps bounds to the 24 x 24 grid; draw() restores it.
    public final void saveBounds(Canvas canvas, Rect bounds) {
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / 24.0f, bounds.height() / 24.0f);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // The tab bar makes its overlay copy of an icon from the constant state.
    @Override
    public ConstantState getConstantState() {
        return new ConstantState() {
            @Override
            public Drawable newDrawable() {
                return copy();
            }

            @Override
            public int getChangingConfigurations() {
                return 0;
            }
        };
    }
}
