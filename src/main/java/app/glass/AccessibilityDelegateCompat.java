/*
 * Pairs a platform accessibility delegate with an AccessibilityDelegateWrapper built from this
 * object, so the wrapper can reach back to the delegate it serves.
 */
package app.glass;

import android.view.View;

public final class AccessibilityDelegateCompat {
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    public final AccessibilityDelegateWrapper compat;

    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        this.compat = new AccessibilityDelegateWrapper(this);
    }
}
