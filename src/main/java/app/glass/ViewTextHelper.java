package app.glass;

import android.graphics.Canvas;
import android.graphics.Path;
import android.util.TypedValue;
import android.widget.TextView;

public abstract class ViewTextHelper {
    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

    public static void resetAutoSize(AnimatedTextView textView) {
        // AUTO_SIZE_TEXT_TYPE_NONE turns auto-sizing off.
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
    }

    public static void setAutoSizeUniform(AnimatedTextView textView, int minTextSize, int maxTextSize) {
        // Sizes minTextSize to maxTextSize in steps of 1, in sp.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    public static void setAutoSizePresets(AnimatedTextView textView, int[] presetSizes) {
        // The preset sizes are in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, TypedValue.COMPLEX_UNIT_PX);
    }
}
