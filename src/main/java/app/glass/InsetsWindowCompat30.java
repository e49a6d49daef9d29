/*
 * Insets implementation that converts a compat type mask to the platform type and wraps the
 * platform result as PaddingInsets; attachView does nothing.
 */
package app.glass;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsWindowCompat30 extends WindowInsetsWithGestures {
    public static final int TYPE_NONE;

    static {
        TYPE_NONE = 0;
        // Wraps WindowInsets.CONSUMED once when the class loads and discards the result.
        WindowInsetsHolder.wrap(WindowInsets.CONSUMED, null);
    }

    public InsetsWindowCompat30(WindowInsetsHolder insetsImpl, WindowInsets windowInsets) {
        super(insetsImpl, windowInsets);
    }

    @Override
    public final void attachView(View view) {
    }

    @Override
    public PaddingInsets getInsets(int typeMask) {
        return PaddingInsets.toCompatInsets(this.insets.getInsets(InsetsTypes.toPlatformType(typeMask)));
    }
}
