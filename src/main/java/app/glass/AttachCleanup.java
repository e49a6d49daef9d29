package app.glass;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Holds the group weakly, and starts with the saved and applied inset equal. On detach it hands
 * itself to detachInsetListener for cleanup.
 */
public final class AttachCleanup implements View.OnAttachStateChangeListener {
    public final int[] locationBuffer = new int[2];
    public int savedInset;
    public int appliedInset;
    public final boolean asPadding;
    public final WeakReference groupRef;

    public AttachCleanup(ViewGroup viewGroup, boolean asPadding, int inset) {
        this.groupRef = new WeakReference(viewGroup);
        this.asPadding = asPadding;
        this.appliedInset = inset;
        this.savedInset = inset;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        GlassViewUtils.detachInsetListener(view, this);
    }
}
