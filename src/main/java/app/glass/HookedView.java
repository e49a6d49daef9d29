package app.glass;

import android.view.View;

/**
 * A host view the floating bar hides. The alpha and accessibility importance it had when it was
 * taken are what restore() puts back.
 */
public final class HookedView {
    public final View view;
    public final float alpha;
    public final int importantForAccessibility;

    public HookedView(View view) {
        this.view = view;
        this.alpha = view.getAlpha();
        this.importantForAccessibility = view.getImportantForAccessibility();
    }

    public final void restore() {
        view.setAlpha(alpha);
        view.setImportantForAccessibility(importantForAccessibility);
    }
}
