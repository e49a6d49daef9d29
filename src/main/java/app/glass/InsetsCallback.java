package app.glass;

import android.view.View;
import android.view.WindowInsets;

/**
 * An insets listener in compat form (GlassStateHandler on the settings screen's RevealFrameLayout).
 * Set as a view's platform listener, it gets each dispatch wrapped and hands back the platform
 * insets it returns.
 */
public interface InsetsCallback extends View.OnApplyWindowInsetsListener {
    WindowInsetsHolder applyInsetsPadding(WindowInsetsHolder insets);

    @Override
    default WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return applyInsetsPadding(WindowInsetsHolder.wrap(insets, view)).getPlatformInsets();
    }
}
