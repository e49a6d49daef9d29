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
    public WindowInsetsHolder getPool() {
        reset();
        WindowInsetsHolder compat = WindowInsetsHolder.wrap(builder.build(), null);
        compat.impl.setInsetsArray(null);
        return compat;
    }

    /**
     * draw sets the stable insets on the builder, and release sets the system insets.
     */
    @Override
    public void draw(PaddingInsets insets) {
        ApiCompat.applyStableInsets(builder, insets.toPlatform());
    }

    @Override
    public void release(PaddingInsets insets) {
        ApiCompat.setSystemInsets(builder, insets.toPlatform());
    }
}
