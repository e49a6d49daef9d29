package app.glass;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Holds the group weakly, and starts with current and initial padding equal. On detach it hands
 * itself to detachInsetListener for cleanup.
 */
public final class AttachCleanup implements View.OnAttachStateChangeListener {
    public final int[] locationBuffer = new int[2];
    public int currentPadding;
    public int initialPadding;
    public final boolean enabled;
    public final WeakReference groupRef;

    public AttachCleanup(ViewGroup viewGroup, boolean enabled, int padding) {
        this.groupRef = new WeakReference(viewGroup);
        this.enabled = enabled;
        this.initialPadding = padding;
        this.currentPadding = padding;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        GlassViewUtils.detachInsetListener(view, this);
    }
}
