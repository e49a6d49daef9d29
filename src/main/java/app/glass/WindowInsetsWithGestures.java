package app.glass;

import android.view.WindowInsets;

/**
 * The API 29 level of the insets implementations, between the cutout one and the API 30 one.
 */
public class WindowInsetsWithGestures extends DisplayCutoutWindowInsets {
    public WindowInsetsWithGestures(WindowInsetsHolder host, WindowInsets insets) {
        super(host, insets);
    }
}
