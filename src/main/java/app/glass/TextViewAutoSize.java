/*
 * Provides static pass-throughs to TextView's auto-size getters and setters, forwarding the view
 * and arguments unchanged.
 */
package app.glass;

import android.widget.TextView;

/**
 * Only static members are declared, so the class is used without instances.
 */
public abstract class TextViewAutoSize {

    /**
     * These TextView methods exist from API 26, so callers must run on Android 8.0 or later.
     */
    public static int getAutoSizeMaxTextSize(TextView view) {
        return view.getAutoSizeMaxTextSize();
    }

    public static int getAutoSizeMinTextSize(TextView view) {
        return view.getAutoSizeMinTextSize();
    }

    public static int getAutoSizeStepGranularity(TextView view) {
        return view.getAutoSizeStepGranularity();
    }

    public static int[] getAutoSizeTextAvailableSizes(TextView view) {
        return view.getAutoSizeTextAvailableSizes();
    }

    public static int getAutoSizeTextType(TextView view) {
        return view.getAutoSizeTextType();
    }

    /**
     * The sizes are read in unit, which is a TypedValue complex unit such as pixels or scaled
     * pixels.
     */
    public static void setAutoSizeTextTypeUniformWithConfiguration(TextView view, int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        view.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(TextView view, int[] presetSizes, int unit) {
        view.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
    }

    /**
     * autoSizeTextType is NONE or UNIFORM, and UNIFORM uses the platform's default minimum,
     * maximum and step.
     */
    public static void setAutoSizeTextTypeWithDefaults(TextView view, int autoSizeTextType) {
        view.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
    }
}
