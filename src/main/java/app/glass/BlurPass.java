/*
 * Builds or expires a frozen backdrop for a tab bar's glass. Its state lives in
 * GlassBlurDrawable's maps, keyed by the bar's parent: pendingRefreshes holds the queued refresh,
 * pendingBlurs the kept BackdropSnapshot and pendingDelays its expiry. A mode 1 run collects the
 * bar's and button's glass views and reuses a matching snapshot or captures a new one. It then
 * schedules a mode 0 copy of itself, with the same references, that releases the snapshot 30 s
 * later.
 */
package app.glass;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.example.liquidglass.GlassView;
import com.example.liquidglass.LiquidGlassTabBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Mode 1, the deferred refresh: keeps a frozen backdrop of the bar's glass ready for the next tab
 * switch (GlassBlurDrawable.bindGlassViews takes it over). Any other mode drops that backdrop
 * once it is too old to be taken. Views are held weakly.
 */
public final class BlurPass implements Runnable {
    public final WeakReference<ViewGroup> parentRef;
    public final WeakReference<LiquidGlassTabBar> tabBarRef;
    public final WeakReference<View> buttonRef;
    public final int mode;

    public BlurPass(WeakReference<ViewGroup> parentRef, WeakReference<LiquidGlassTabBar> tabBarRef, WeakReference<View> buttonRef, int mode) {
        this.parentRef = parentRef;
        this.tabBarRef = tabBarRef;
        this.buttonRef = buttonRef;
        this.mode = mode;
    }

    @Override
    public final void run() {
        ViewGroup parent = this.parentRef.get();
        if (parent == null) {
            return;
        }
        if (this.mode != 1) {
            GlassBlurDrawable.release(parent);
            return;
        }
        // The map entry is removed only while it is still this object, so a newer refresh queued
        // for the same parent is kept.
        if (GlassBlurDrawable.pendingRefreshes.get(parent) == this) {
            GlassBlurDrawable.pendingRefreshes.remove(parent);
        }
        LiquidGlassTabBar tabBar = this.tabBarRef.get();
        // With no bar, a detached parent or a root that is not a ViewGroup, nothing is captured.
        if (tabBar == null || !parent.isAttachedToWindow() || !(parent.getRootView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) parent.getRootView();
        ArrayList list = new ArrayList();
        GlassBlurDrawable.collectGlassViews(tabBar, list);
        GlassBlurDrawable.collectGlassViews(this.buttonRef.get(), list);
        GlassView[] glassViews = (GlassView[]) list.toArray(new GlassView[0]);
        BackdropSnapshot kept = (BackdropSnapshot) GlassBlurDrawable.pendingBlurs.get(parent);
        // A kept snapshot that still matches is reused, and its earlier expiry stays scheduled.
        if (kept != null && kept.matchesGlass(root, glassViews)) {
            return;
        }
        // Any old snapshot for this parent is released before a new capture replaces it.
        GlassBlurDrawable.release(parent);
        BackdropView backdrop = BlurCapture.captureSnapshot(root, glassViews);
        if (backdrop == null) {
            return;
        }
        // A backdrop that fails to capture is released, so nothing is stored for the parent.
        if (!backdrop.capture(root, glassViews)) {
            backdrop.release();
            return;
        }
        // Each glass view's rect within root and its current backdrop source are recorded at the
        // same index into the snapshot.
        Rect[] bounds = new Rect[glassViews.length];
        View[] sources = new View[glassViews.length];
        for (int i = 0; i < glassViews.length; i++) {
            bounds[i] = BackdropSnapshot.rectInGroup(root, glassViews[i]);
            sources[i] = glassViews[i].getBackdropSource();
        }
        GlassBlurDrawable.pendingBlurs.put(parent, new BackdropSnapshot(root, backdrop, glassViews, bounds, sources));
        // BackdropSnapshot.matchesGlass refuses a backdrop older than 30 s; it is freed then.
        BlurPass expiry = new BlurPass(this.parentRef, this.tabBarRef, this.buttonRef, 0);
        // The mode 0 copy takes the else-path of run and calls GlassBlurDrawable.release for this
        // parent.
        GlassBlurDrawable.pendingDelays.put(parent, expiry);
        GlassBlurDrawable.mainHandler.postDelayed(expiry, 30000);
        parent.addOnAttachStateChangeListener(GlassBlurDrawable.detachListener);
    }
}
