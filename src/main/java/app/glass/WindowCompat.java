/*
 * Static helpers that set a window's display-cutout layout mode and make the navigation bar
 * divider transparent.
 */
package app.glass;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class WindowCompat {
    public static void setLayoutInDisplayCutoutMode(@NonNull WindowManager.LayoutParams layoutParams, int displayCutoutMode) {
        // This only changes the params object; it takes effect once the params are applied to a
        // window.
        layoutParams.layoutInDisplayCutoutMode = displayCutoutMode;
    }

    public static void clearNavigationBarDivider(@NonNull Window window) {
        // A fully transparent divider is not visible.
        window.setNavigationBarDividerColor(Color.TRANSPARENT);
    }
}
