package app.glass;

import android.view.WindowInsets;

/**
 * Builds a {@link WindowInsetsHolder} on top of the platform {@link WindowInsets.Builder}.
 */
public class InsetsBuilderCompat extends InsetsBuilder {
    public final WindowInsets.Builder builder = ApiCompat.newWindowInsetsBuilder();

    /**
     * Every call resets, then wraps a freshly built platform insets object with overrides cleared.
     */
    @Override
    public WindowInsetsHolder build() {
        reset();
        WindowInsetsHolder compat = WindowInsetsHolder.wrap(builder.build(), null);
        compat.impl.setInsetsArray(null);
        return compat;
    }

    /**
     * Sets the stable insets on the builder; setSystemWindowInsets sets the system insets.
     */
    @Override
    public void setStableInsets(PaddingInsets insets) {
        ApiCompat.applyStableInsets(builder, insets.toPlatform());
    }

    @Override
    public void setSystemWindowInsets(PaddingInsets insets) {
        ApiCompat.setSystemInsets(builder, insets.toPlatform());
    }
}
