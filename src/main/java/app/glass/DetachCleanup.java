/*
 * Attach-state listener that restores translation offsets on a view, its siblings and an optional
 * anchor view. The view's own saved value is this object, through its FloatValue base built from
 * translationY; sibling values are kept in siblingOffsets and the anchor's in anchorOffset. On
 * detach each value goes to ViewUtils.restoreOffset, then the listener unregisters and removes its
 * view from ViewUtils.listenerCache.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class DetachCleanup extends FloatValue implements View.OnAttachStateChangeListener {
    public final int[] locationBuffer = new int[2];
    public final int[] locationBuffer2 = new int[2];
    /**
     * Weak keys let sibling views be collected without this map keeping them alive.
     */
    public final WeakHashMap siblingOffsets = new WeakHashMap();
    public FloatValue anchorOffset;
    public WeakReference anchorRef = new WeakReference(null);
    public final WeakReference parentRef;
    public final WeakReference viewRef;

    public DetachCleanup(ViewGroup viewGroup, View view, float translationY) {
        super(translationY);
        this.parentRef = new WeakReference(viewGroup);
        this.viewRef = new WeakReference(view);
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        ViewUtils.restoreOffset(view, this);
        for (Map.Entry entry : (Set<Map.Entry>) this.siblingOffsets.entrySet()) {
            View sibling = (View) entry.getKey();
            ViewUtils.restoreOffset(sibling, (FloatValue) entry.getValue());
        }
        View anchor = (View) this.anchorRef.get();
        // anchorRef starts out as an empty reference, so this step is skipped until an anchor has
        // been set.
        if (anchor != null) {
            ViewUtils.restoreOffset(anchor, this.anchorOffset);
        }
        view.removeOnAttachStateChangeListener(this);
        ViewUtils.listenerCache.remove(view);
    }
}
