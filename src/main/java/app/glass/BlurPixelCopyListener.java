/*
 * Receives the result of a PixelCopy sample started by NavigationBarController and turns it into a
 * navigation bar colour. The constructor records a generation token and the view's position, size
 * and scroll at request time. On completion the listener drops the result when capture has been
 * stopped, the generation has moved on or the geometry has changed. Otherwise it combines three
 * sampled pixels channel by channel and applies the colour. A failed copy delays the next attempt
 * by a second, and any exception restores the system UI. All of this reads and writes the
 * controller's fields directly.
 */
package app.glass;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

public final class BlurPixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final NavigationBarController controller;
    public final int token;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int scrollX;
    public final int scrollY;

    public BlurPixelCopyListener(NavigationBarController controller, int token,
            int x, int y, int width, int height, int scrollX, int scrollY) {
        this.controller = controller;
        this.token = token;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        Window window = controller.window;
        int[] viewLocation = controller.viewLocation;
        View view = controller.view;
        // capturing is cleared before any early return, so every outcome frees the controller to
        // start another copy.
        controller.capturing = false;
        try {
            if (!controller.captured) return;
            // The token matches controller.generation only if no newer request has replaced this
            // one.
            if (token != controller.generation) return;
            if (!controller.isVisibleOnScreen()) {
                controller.restoreSystemUi();
                return;
            }
            view.getLocationInWindow(viewLocation);
            // The sample is only valid if nothing moved or resized while copying.
            if (window.getDecorView().getWidth() != controller.lastDecorWidth
                    || window.getDecorView().getHeight() != controller.lastDecorHeight
                    || viewLocation[0] != x
                    || viewLocation[1] != y
                    || view.getWidth() != width
                    || view.getHeight() != height
                    || view.getScrollX() != scrollX
                    || view.getScrollY() != scrollY) {
                // The sample is stale. Adaptive colouring is switched off and nextCaptureTime is
                // reset without using this sample.
                controller.adaptiveContrast = false;
                controller.nextCaptureTime = 0L;
                return;
            }
            if (copyResult == PixelCopy.SUCCESS) {
                // Reads x = 0, 1 and 2 of row 0, so the controller's bitmap must be at least 3
                // pixels wide.
                int first = controller.bitmap.getPixel(0, 0);
                int middle = controller.bitmap.getPixel(1, 0);
                int end = controller.bitmap.getPixel(2, 0);
                // Combine the three sampled pixels channel by channel.
                int color = Color.rgb(
                        NavigationBarController.median(Color.red(first), Color.red(middle), Color.red(end)),
                        NavigationBarController.median(Color.green(first), Color.green(middle), Color.green(end)),
                        NavigationBarController.median(Color.blue(first), Color.blue(middle), Color.blue(end)));
                // Each channel is reduced separately, so the result can take its red, green and
                // blue from different pixels.
                controller.overrideColor = color;
                controller.adaptiveContrast = true;
                NavigationBarController controllerRef = controller;
                // overrideColor keeps the measured colour even when barBelowView or hidSystemFlag
                // makes the applied colour transparent.
                controllerRef.applyNavigationColor(
                        controllerRef.barBelowView || controllerRef.hidSystemFlag ? Color.TRANSPARENT : color);
            } else {
                // A failed copy pushes the next attempt one second past now on the uptime clock: a
                // failure at 5000 ms sets 6000 ms.
                controller.nextCaptureTime = SystemClock.uptimeMillis() + 1000L;
            }
        } catch (Throwable ignored) {
            // Any throwable, including one from getPixel or from applying the colour, falls back
            // to restoring the system UI.
            controller.restoreSystemUi();
        }
    }
}
