/*
 * Marks a view's cached state as stale on every global layout. The constructor registers it on the
 * view's tree observer, and dirty starts as true so the first check also treats the state as
 * stale. The view is held weakly; the other fields are left for callers to fill in.
 */
package app.glass;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Rect visibleRect = new Rect();
    public WeakReference cachedParentRef = new WeakReference(null);
    public final WeakReference viewRef;
    public boolean dirty = true;
    public int nodeBudget;
    public long lastLayoutTime;

    public LayoutWatcher(View view) {
        this.viewRef = new WeakReference(view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        this.dirty = true;
    }
}
