package app.glass;

import android.view.View;

/**
 * The platform pane title, from API 28.
 */
public abstract class AccessibilityHeadingHelper {
    public static CharSequence getPaneTitle(View view) {
        return view.getAccessibilityPaneTitle();
    }
}
