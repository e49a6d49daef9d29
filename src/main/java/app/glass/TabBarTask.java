/*
 * Runs one of four jobs on a tab container, chosen by the mode given at construction, so one
 * Runnable type can be posted for each job. Mode 0 builds or tears down the glass tab bar
 * depending on whether the module is enabled. Mode 1 drops cached blur and view state and forces a
 * redraw. Mode 2 reapplies insets and background hiding. Any other mode builds and attaches a
 * TabBarAttacher. State is shared through static maps in TabBarGlassHelper keyed by the container,
 * and through Xposed additional instance fields on the container keyed by ViewHooks.strings
 * entries.
 */
package app.glass;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.liquidglass.LiquidGlassTabBar;

import de.robv.android.xposed.XposedHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public final class TabBarTask implements Runnable {
    /**
     * Selects the branch in run. Values other than 0, 1 and 2 all take the attach path.
     */
    public final int mode;

    public final ViewGroup host;

    public TabBarTask(ViewGroup host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        // 0: apply or undo the glass tab bar, 1: drop cached state, 2: refresh insets, other: attach to a bottom bar
        switch (this.mode) {
            case 0:
                ViewGroup container = this.host;
                String[] strings = TabBarGlassHelper.strings;
                Map<ViewGroup, Boolean> syncedMap = TabBarGlassHelper.syncedMap;
                // The syncedMap entry is dropped before either branch runs, so the container
                // leaves this task without it.
                syncedMap.remove(container);
                // Only handed to logError on failure. It is otherwise left empty.
                StringBuilder sb = new StringBuilder();
                try {
                    // The disabled path undoes the setup in order: the attach listener, the glass
                    // views, any pending pre-draw listener, then the saved state of views.
                    if (!ModuleSettings.isModuleEnabled(container.getContext())) {
                        Map<ViewGroup, ViewTreeObserver.OnPreDrawListener> pendingHeights = TabBarGlassHelper.pendingHeights;
                        TabBarGlassHelper.unregisterAttachListener(container);
                        TabBarGlassHelper.removeGlassViews(container);
                        ViewTreeObserver.OnPreDrawListener heightListener = pendingHeights.remove(container);
                        if (heightListener != null) {
                            ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                            // ViewTreeObserver throws IllegalStateException on removal once it is
                            // no longer alive, so a dead observer is skipped.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(heightListener);
                            }
                        }
                        TabBarGlassHelper.restoreViews(container);
                        ViewGroup resolveContentGroup = TabBarGlassHelper.resolveContentGroup(container);
                        for (int i = 0; i < resolveContentGroup.getChildCount(); i++) {
                            View childAt = resolveContentGroup.getChildAt(i);
                            // Children that are the glass bar or carry the strings[3] tag are
                            // skipped. Every other child gets its saved state restored.
                            if (!(childAt instanceof LiquidGlassTabBar) && !strings[3].equals(childAt.getTag())) {
                                TabBarGlassHelper.restoreView(childAt);
                            }
                        }
                        View resolveContentGroup2 = TabBarGlassHelper.resolveContentGroup(container);
                        // Removing the saved entry makes the restore happen once. A group with no
                        // saved flag keeps its current setting.
                        Boolean willNotDraw = TabBarGlassHelper.savedWillNotDraw.remove(resolveContentGroup2);
                        if (willNotDraw != null) {
                            resolveContentGroup2.setWillNotDraw(willNotDraw.booleanValue());
                        }
                        Map<View, Drawable> savedBackgrounds = TabBarGlassHelper.savedBackgrounds;
                        // containsKey is used instead of a null check, so a saved null background
                        // is restored as null as well.
                        if (savedBackgrounds.containsKey(resolveContentGroup2)) {
                            resolveContentGroup2.setBackground(savedBackgrounds.remove(resolveContentGroup2));
                            return;
                        }
                        return;
                    }
                    LiquidGlassTabBar findTabBar = TabBarGlassHelper.findTabBar(container);
                    // An existing bar only gets its attach listener re-registered. Tabs are not
                    // collected again and layout is not redone.
                    if (findTabBar != null) {
                        TabBarGlassHelper.registerAttachListener(container);
                        return;
                    }
                    ArrayList<View> collectTabs = TabBarGlassHelper.collectTabs(container);
                    // With fewer than four tabs, the container is left untouched.
                    if (collectTabs.size() < 4) {
                        return;
                    }
                    if (findTabBar == null) {
                        findTabBar = new LiquidGlassTabBar(container.getContext());
                        findTabBar.setTag(strings[2]);
                        // The bar spans the container's width at the measured tab height.
                        container.addView(findTabBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TabBarGlassHelper.measureTabHeight(container)));
                        // The raised Z and bringToFront keep the bar drawn above the container's
                        // other children.
                        findTabBar.setZ(100.0f);
                        findTabBar.bringToFront();
                    }
                    TabBarGlassHelper.addTabBar(container);
                    TabBarGlassHelper.hideBackground(container);
                    TabBarGlassHelper.setupTabs(findTabBar, container, collectTabs);
                    TabBarGlassHelper.registerAttachListener(container);
                    TabBarGlassHelper.layoutTabBar(container, findTabBar);
                    TabBarGlassHelper.refreshGroup(container);
                    Map<ViewGroup, ViewTreeObserver.OnPreDrawListener> pendingHeights = TabBarGlassHelper.pendingHeights;
                    ViewTreeObserver observer = container.getViewTreeObserver();
                    // The map check keeps at most one pre-draw listener per container. The
                    // disabled path later uses the same map entry to remove it.
                    if (observer.isAlive() && !pendingHeights.containsKey(container)) {
                        // The listener holds the container only weakly, so the registered listener
                        // does not keep it reachable on its own.
                        WeakReference weakReference = new WeakReference(container);
                        PreDrawListener preDrawListener = new PreDrawListener(1, weakReference);
                        pendingHeights.put(container, preDrawListener);
                        observer.addOnPreDrawListener(preDrawListener);
                    }
                    TabBarGlassHelper.addGlassButton(container);
                    View findGlassButton = TabBarGlassHelper.findGlassButton(container);
                    GlassBlurDrawable.schedulePending(container, findTabBar, findGlassButton);
                    return;
                } catch (Throwable th) {
                    // Any failure during setup is caught and logged under strings[99], so it never
                    // propagates out of run.
                    LogUtils.logError(sb, strings[99], th);
                    return;
                }
            case 1:
                ViewGroup container2 = this.host;
                // Releases the blur for this container and clears its entries in three caches.
                // Each of these maps is keyed by the container itself.
                GlassBlurDrawable.release(container2);
                TabBarGlassHelper.lastUpdateTimes.remove(container2);
                TabBarGlassHelper.cachedTabViews.remove(container2);
                TabBarGlassHelper.surfaceViews.remove(container2);
                ViewParent parent = container2.getParent();
                if (parent instanceof ViewGroup) {
                    // Overlays are looked up by the container's parent. A cleared or missing
                    // reference yields null, and no reset is done.
                    WeakReference<BlurOverlayView> overlayRef = TabBarGlassHelper.backdropViews.get(parent);
                    BlurOverlayView overlay = (BlurOverlayView) TabBarGlassHelper.getReferent(overlayRef);
                    if (overlay != null) {
                        overlay.reset();
                    }
                }
                LiquidGlassTabBar findTabBar2 = TabBarGlassHelper.findTabBar(container2);
                if (findTabBar2 != null) {
                    // The invalidate calls make the bar and button redraw after the caches above
                    // are gone.
                    findTabBar2.invalidate();
                }
                View findGlassButton2 = TabBarGlassHelper.findGlassButton(container2);
                if (findGlassButton2 != null) {
                    findGlassButton2.invalidate();
                    return;
                }
                return;
            case 2:
                ViewGroup container3 = this.host;
                try {
                    // Insets are adjusted before the background is hidden. The bar and button are
                    // then invalidated only if the bar exists.
                    TabBarGlassHelper.adjustNavigationBarInsets(container3);
                    TabBarGlassHelper.hideBackground(container3);
                    LiquidGlassTabBar findTabBar3 = TabBarGlassHelper.findTabBar(container3);
                    if (findTabBar3 != null) {
                        findTabBar3.invalidate();
                        View findGlassButton3 = TabBarGlassHelper.findGlassButton(container3);
                        if (findGlassButton3 != null) {
                            findGlassButton3.invalidate();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    // Failures here are logged under strings[94] and end the run.
                    LogUtils.logError(new StringBuilder(), TabBarGlassHelper.strings[94], th);
                    return;
                }
            default:
                TabBarAttacher tabBarAttacher;
                ViewGroup container4 = this.host;
                String[] hookStrings = ViewHooks.strings;
                try {
                    // The hookStrings[2] field is removed first, before any check can return
                    // early.
                    XposedHelpers.removeAdditionalInstanceField(container4, hookStrings[2]);
                    // The attacher is built only while the container is attached and laid out with
                    // a non-zero width.
                    if (container4.isAttachedToWindow() && container4.getWidth() != 0) {
                        // The run is skipped if an attacher is already stored under
                        // hookStrings[0], or if an earlier failure set the hookStrings[3] flag.
                        if (XposedHelpers.getAdditionalInstanceField(container4, hookStrings[0]) == null && XposedHelpers.getAdditionalInstanceField(container4, hookStrings[3]) == null) {
                            if (ModuleSettings.isModuleEnabled(container4.getContext()) && container4.getParent() != null && (container4.getParent() instanceof ViewGroup)) {
                                ViewGroup viewGroup = (ViewGroup) container4.getParent();
                                // Only FrameLayout or RelativeLayout parents are handled. Any
                                // other parent type ends the run.
                                if (!(viewGroup instanceof FrameLayout) && !(viewGroup instanceof RelativeLayout)) {
                                    return;
                                }
                                ArrayList collectItems = ViewHooks.collectItems(container4);
                                // Only containers with three to five items get an attacher.
                                if (collectItems.size() < 3 || collectItems.size() > 5) {
                                    return;
                                }
                                String anchorClass = ViewHooks.isTargetClass(container4) ? hookStrings[13] : hookStrings[14];
                                View view = null;
                                int index = 0;
                                // Finds the first sibling whose exact class name equals
                                // anchorClass. A subclass does not match, and no match ends the
                                // run.
                                while (true) {
                                    if (index < viewGroup.getChildCount()) {
                                        View child = viewGroup.getChildAt(index);
                                        if (anchorClass.equals(child.getClass().getName())) {
                                            view = child;
                                            break;
                                        } else {
                                            index++;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                if (view == null) {
                                    return;
                                }
                                tabBarAttacher = new TabBarAttacher(container4, viewGroup, view, collectItems);
                                // The attacher is stored before attach runs, so a later run sees
                                // it at the duplicate check even while attach is running.
                                XposedHelpers.setAdditionalInstanceField(container4, hookStrings[0], tabBarAttacher);
                                try {
                                    tabBarAttacher.attach();
                                    return;
                                } catch (Throwable attachError) {
                                    // On an attach failure, the attacher is detached and its field
                                    // removed, then the error is rethrown into the inner catch.
                                    // That catch sets the failure flag and logs, and it does the
                                    // same if detach itself throws.
                                    try {
                                        tabBarAttacher.detach();
                                        XposedHelpers.removeAdditionalInstanceField(container4, hookStrings[0]);
                                        throw attachError;
                                    } catch (Throwable error) {
                                        XposedHelpers.setAdditionalInstanceField(container4, hookStrings[3], Boolean.TRUE);
                                        ViewHooks.logError(hookStrings[32], error);
                                        return;
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    // Any other failure also sets the hookStrings[3] flag, so later runs stop at
                    // the duplicate check.
                    XposedHelpers.setAdditionalInstanceField(container4, hookStrings[3], Boolean.TRUE);
                    ViewHooks.logError(hookStrings[32], th);
                    return;
                }
        }
    }
}
