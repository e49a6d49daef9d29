/*
 * Marks itself dirty on every global layout pass of a view group's tree, and holds the group and
 * its root only through weak references.
 */
package app.glass;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ClipTargetWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public final WeakReference groupRef;
    public final WeakReference rootRef;
    public final ArrayList targets;

    /**
     * Starts true, so the state reads as stale before any layout pass has been seen.
     */
    public boolean dirty = true;
    public WeakReference lastView = new WeakReference<>(null);
    public long lastUpdate;
    public int nodeBudget;

    public ClipTargetWatcher(ViewGroup group) {
        this.targets = new ArrayList();
        this.groupRef = new WeakReference<>(group);
        this.rootRef = new WeakReference<>(group.getRootView());
        group.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        this.dirty = true;
    }
}
