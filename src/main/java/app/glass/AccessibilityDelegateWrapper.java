package app.glass;

import android.view.View;

/**
 * The platform delegate built for an AccessibilityDelegateWrapper2; it keeps its owner and leaves
 * every event to the platform's default handling.
 */
public final class AccessibilityDelegateWrapper extends View.AccessibilityDelegate {
    public final AccessibilityDelegateWrapper2 owner;

    public AccessibilityDelegateWrapper(AccessibilityDelegateWrapper2 owner) {
        this.owner = owner;
    }
}
