package app.glass;

import android.view.View;

public abstract class PaneTitleApi28 {
    // API 28 and later keep the pane title on the view itself.
    public static CharSequence getPaneTitle(View view) {
        return view.getAccessibilityPaneTitle();
    }
}
