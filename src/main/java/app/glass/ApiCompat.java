/*
 * Exposes platform calls for blend-mode color filters, WindowInsets builders, rounded rectangles
 * on a RecordingCanvas, force dark and status-bar contrast as static methods. Each method hands
 * its arguments unchanged to one platform call, and the class holds no state, so the methods can
 * be called in any order.
 */
package app.glass;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.RecordingCanvas;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

// Thin wrappers around newer platform APIs
abstract public class ApiCompat {
    public static BlendModeColorFilter createBlendModeFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    // Left edge is fixed at 0.
    public static void drawRoundedRect(RecordingCanvas canvas, float top, float posX, float posY, float rad1, float rad2, Paint paint) {
        // The platform arguments are left, top, right and bottom edges and then the corner radii,
        // so posX and posY are the right and bottom edges, not a position; with top 10, posX 200
        // and posY 80 the rectangle is 200 wide and 70 tall.
        canvas.drawRoundRect(0.0f, top, posX, posY, rad1, rad2, paint);
    }

    // Left and top edges are fixed at 0.
    public static void drawRoundedRectAtOrigin(RecordingCanvas canvas, float posX, float posY, float rad1, float rad2, Paint paint) {
        canvas.drawRoundRect(0.0f, 0.0f, posX, posY, rad1, rad2, paint);
    }

    public static void disableForceDark(View view) {
        // With false, the system's force-dark mode does not recolor this view.
        view.setForceDarkAllowed(false);
    }

    public static void setSystemInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void doNothing() { }
}
