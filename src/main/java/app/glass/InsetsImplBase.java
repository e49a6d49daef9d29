package app.glass;

import android.view.WindowInsets;

/**
 * The insets implementation that wraps a platform WindowInsets; the SDK-specific ones extend it.
 */
public class InsetsImplBase extends InsetsCompat {
    public final WindowInsets insets;
    // The root view's visible insets, compared by DisplayCutoutWindowInsets.equals.
    public PaddingInsets consumed;

    public InsetsImplBase(WindowInsetsHolder host, WindowInsets insets) {
        super(host);
        this.insets = insets;
    }
}
