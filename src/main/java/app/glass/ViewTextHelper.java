package app.glass;

import android.graphics.Canvas;
import android.graphics.Path;

public abstract class ViewTextHelper {
    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

    public static void resetAutoSize(AnimatedTextView textView) {
        // 0 is AUTO_SIZE_TEXT_TYPE_NONE, which turns auto-sizing off.
        textView.setAutoSizeTextTypeWithDefaults(0);
    }

    public static void setAutoSizeUniform(AnimatedTextView textView, int i, int i2) {
        // Sizes i to i2 in steps of 1, in unit 2 (sp).
        textView.setAutoSizeTextTypeUniformWithConfiguration(i, i2, 1, 2);
    }

    public static void setAutoSizePresets(AnimatedTextView textView, int[] iArr) {
        // Unit 0 means the preset sizes are in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(iArr, 0);
    }
}
