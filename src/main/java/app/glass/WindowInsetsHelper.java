package app.glass;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.example.liquidglass.LiquidGlassTabBar;

/**
 * Keeps the glass tab bars of a window clear of the navigation bar the window draws under. A bar
 * whose bottom edge reaches into the root's bottom inset is lifted by a bottom margin; the
 * margin it had comes back when the bar leaves the window (AttachCleanup).
 */
public abstract class WindowInsetsHelper {

    public static void applyRootInsets(View root) {
        collectClipTargets(root);
        WindowInsets insets = root.getRootWindowInsets();
        if (insets != null) {
            applyInsets(root, root.getHeight(), insets.getSystemWindowInsetBottom(), 0);
        }
    }

    /**
     * The clip pass (GlassViewUtils.collectTargets) over root's window: one ClipTargetWatcher per
     * root, walked again only once a layout has marked it dirty, since this runs after every view
     * group's layout. Each pass may visit as many nodes as GlassAttacher's walk (240); the
     * targets of the last walk stay in the watcher's list.
     */
    public static void collectClipTargets(View root) {
        if (!(root instanceof ViewGroup)) return;
        ClipTargetWatcher watcher = (ClipTargetWatcher) GlassViewUtils.watchersByRoot.get(root);
        if (watcher == null) {
            watcher = new ClipTargetWatcher((ViewGroup) root);
            GlassViewUtils.watchersByRoot.put(root, watcher);
        }
        if (!watcher.dirty) return;
        watcher.dirty = false;
        watcher.targets.clear();
        for (int pass = 0; pass < 2; pass++) {
            watcher.nodeBudget = 240;
            GlassViewUtils.collectTargets(root, pass == 1, watcher, 0);
        }
    }

    /**
     * A bar is lifted at most by the inset. The walk stops 12 levels down and does not enter a
     * bar.
     */
    public static void applyInsets(View view, int rootHeight, int inset, int depth) {
        if (view instanceof LiquidGlassTabBar) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof ViewGroup.MarginLayoutParams) || !(view.getParent() instanceof ViewGroup)) {
                return;
            }
            int margin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            AttachCleanup cleanup = (AttachCleanup) GlassViewUtils.insetsByView.get(view);
            if (cleanup == null) {
                // savedInset keeps the bar's own margin, appliedInset the one set here.
                cleanup = new AttachCleanup((ViewGroup) view.getParent(), false, margin);
                GlassViewUtils.insetsByView.put(view, cleanup);
                view.addOnAttachStateChangeListener(cleanup);
            } else if (margin != cleanup.appliedInset) {
                // The app set a margin of its own since, which becomes the one to keep.
                cleanup.savedInset = margin;
            }
            view.getLocationInWindow(cleanup.locationBuffer);
            // Where the bottom edge would be with the bar's own margin.
            int bottom = cleanup.locationBuffer[1] + view.getHeight() + margin - cleanup.savedInset;
            int lifted = cleanup.savedInset + Math.max(0, Math.min(inset, bottom - rootHeight + inset));
            cleanup.appliedInset = lifted;
            if (lifted != margin) {
                GlassViewUtils.applyBottomInset(view, false, lifted);
            }
        } else if (view instanceof ViewGroup && depth < 12) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyInsets(group.getChildAt(i), rootHeight, inset, depth + 1);
            }
        }
    }
}
