package app.glass;

import android.view.View;

/**
 * The platform delegate built for an AccessibilityDelegateCompat; it keeps its owner and leaves
 * every event to the platform's default handling.
 */
public final class AccessibilityDelegateWrapper extends View.AccessibilityDelegate {
    public final AccessibilityDelegateCompat owner;

    public AccessibilityDelegateWrapper(AccessibilityDelegateCompat owner) {
        this.owner = owner;
    }
}
