package app.glass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.liquidglass.GlassView;
import com.example.liquidglass.LiquidGlassButton;
import com.example.liquidglass.LiquidGlassTabBar;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tab-bar path: a glass tab bar laid over a target app's own tab container. Every map is keyed
 * weakly by view, so nothing here keeps a host view alive.
 */
public abstract class TabBarGlassHelper {
    /**
     * One table under two names. [0]/[1]: exact class names of the tab containers (the stand-in
     * host names its container classes with them); [2]: tag of the glass bar; [3]: tag of a view
     * the restore pass leaves alone; the rest are log lines.
     */
    public static final String[] strings = new String[100];
    public static final String[] STRINGS = strings;

    static {
        strings[0] = "host.TabContainer";
        strings[1] = "host.TabContainer$Bottom";
        strings[2] = "liquid_glass_tab_bar";
        strings[3] = "liquid_glass_keep";
        strings[25] = "TabBarGlassHelper: posting the tab-bar task failed: ";
        strings[31] = "TabBarGlassHelper: tab switch failed: ";
        strings[94] = "TabBarGlassHelper: inset refresh failed: ";
        strings[96] = "TabBarGlassHelper: no enabled tab container to click";
        strings[97] = "TabBarGlassHelper: forwarding the click failed: ";
        strings[99] = "TabBarGlassHelper: applying the glass tab bar failed: ";
    }

    /** Containers with a mode-0 task queued; ViewHookCallback queues at most one per container. */
    public static final Map<ViewGroup, Boolean> syncedMap = Collections.synchronizedMap(new WeakHashMap<>());
    /** The pre-draw listener (PreDrawListener mode 1) that settles each container's bar height. */
    public static final Map<ViewGroup, ViewTreeObserver.OnPreDrawListener> pendingHeights = new WeakHashMap<>();
    public static final Map<View, Boolean> savedWillNotDraw = new WeakHashMap<>();
    public static final Map<View, Drawable> savedBackgrounds = new WeakHashMap<>();
    /** When refreshGroup last brought each bar in line; dropped after a tab switch. */
    public static final Map<ViewGroup, Long> lastUpdateTimes = new WeakHashMap<>();
    /**
     * Per-container caches a tab switch drops (TabBarTask mode 1): cachedTabViews, which this path
     * fills not yet, and the SurfaceView found behind the bar (a WeakReference, see captureSurface).
     */
    public static final Map<ViewGroup, Object> cachedTabViews = new WeakHashMap<>();
    public static final Map<ViewGroup, Object> surfaceViews = new WeakHashMap<>();
    /** Keyed by a container's parent: the mirror of a SurfaceView playing behind the bar. */
    public static final Map<ViewGroup, WeakReference<BlurOverlayView>> backdropViews = new WeakHashMap<>();
    /** Per container: the app tab that took the current gesture's down (HookCallback mode 4). */
    public static final WeakHashMap<View, WeakReference<View>> touchTargets = new WeakHashMap<>();
    /** Views whose emptied background must not be reported opaque (HookCallback mode 5). */
    public static final Map<View, Boolean> nonOpaqueViews = new WeakHashMap<>();

    /** Per container with a bar: its layout height as the bar was laid in, and the app's latest. */
    private static final Map<View, LayoutHeightState> heightStates = new WeakHashMap<>();
    /** Per container: the last inset refresh registerAttachListener posted, to be taken back. */
    private static final Map<ViewGroup, TabBarTask> insetTasks = new WeakHashMap<>();
    private static final ContainerAttachListener attachListener = new ContainerAttachListener(1);
    /** Per container with a bar: the pre-draw listener (PreDrawListener mode 3) feeding its surface overlay. */
    private static final Map<ViewGroup, PreDrawListener> surfaceListeners = new WeakHashMap<>();

    public static Object getReferent(Reference reference) {
        return reference == null ? null : reference.get();
    }

    /**
     * What a tap on the glass button clicks: the app's centre control, the narrow centred child of
     * the bottom bar that TabBarLookup.findTabContainer accepts (asked from the group that holds
     * the tabs), by the id it named; null where there is none.
     */
    public static View findTargetContainer(ViewGroup group) {
        ViewGroup bar = TabBarLookup.findTabContainer(resolveContentGroup(group));
        String[] names = TabBarLookup.encodedStrings;
        return bar == null ? null : bar.findViewById(bar.getRootView().getResources().getIdentifier(names[11], names[10], names[0]));
    }

    public static LiquidGlassTabBar findTabBar(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof LiquidGlassTabBar && strings[2].equals(child.getTag())) {
                return (LiquidGlassTabBar) child;
            }
        }
        return null;
    }

    public static LiquidGlassButton findGlassButton(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof LiquidGlassButton) {
                return (LiquidGlassButton) container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Where findTargetContainer finds the app's centre control and the container has no glass
     * button yet: one over the control, of its size and place, with the plus icon and drawn above
     * the bar (Z 100); its tap is forwarded to the control (ClickDispatcher kind 0).
     */
    public static void addGlassButton(ViewGroup container) {
        View control = findTargetContainer(container);
        if (control == null || findGlassButton(container) != null) {
            return;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        control.getLocationInWindow(at);
        container.getLocationInWindow(origin);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(control.getWidth(), control.getHeight());
        params.leftMargin = at[0] - origin[0] - container.getPaddingLeft();
        params.topMargin = at[1] - origin[1] - container.getPaddingTop();
        LiquidGlassButton button = new LiquidGlassButton(container.getContext());
        button.setIcon(new PlusIconDrawable());
        button.setOnClickListener(new ClickDispatcher(0, container));
        container.addView(button, params);
        button.setZ(101.0f);
    }

    /**
     * The app's tabs in layout order: visible clickable views carrying a label. The module's own
     * glass is skipped (a glass shell over an app view is looked into), and nothing inside a tab
     * is looked at.
     */
    public static ArrayList<View> collectTabs(ViewGroup container) {
        ArrayList<View> tabs = new ArrayList<>();
        addTabs(container, tabs);
        return tabs;
    }

    private static void addTabs(ViewGroup group, ArrayList<View> tabs) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (isOwnGlass(child) || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child.isClickable() && TabBarLookup.findText(child) != null) {
                tabs.add(child);
            } else if (child instanceof ViewGroup) {
                addTabs((ViewGroup) child, tabs);
            }
        }
    }

    /** The glass this path puts in a container, as against glass shells over the app's views. */
    private static boolean isOwnGlass(View view) {
        return view instanceof LiquidGlassTabBar || view instanceof LiquidGlassButton;
    }

    /** The first selected tab, or -1 when the app marks none. */
    public static int findSelectedIndex(List tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            if (((View) tabs.get(i)).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The group that holds the tabs: going down from the container while a single view (the
     * module's own glass aside) fills each level.
     */
    public static ViewGroup resolveContentGroup(ViewGroup container) {
        ViewGroup group = container;
        while (true) {
            View only = null;
            int count = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!isOwnGlass(child) && !strings[3].equals(child.getTag())) {
                    only = child;
                    count++;
                }
            }
            if (count != 1 || !(only instanceof ViewGroup)) {
                return group;
            }
            group = (ViewGroup) only;
        }
    }

    /** The tallest tab, else the container, at most 64dp like the floating dock bar; 0 before layout. */
    public static int measureTabHeight(ViewGroup container) {
        int height = 0;
        for (View tab : collectTabs(container)) {
            height = Math.max(height, tab.getHeight());
        }
        if (height <= 0) {
            height = container.getHeight();
        }
        return Math.min(height, Math.round(64.0f * container.getResources().getDisplayMetrics().density));
    }

    /**
     * What the glass samples: the app's page, taken as the largest visible view beside the
     * container. It must not hold the bar, or the backdrop capture would skip it.
     */
    public static View findBackdropSource(ViewGroup container) {
        ViewParent parent = container.getParent();
        View page = null;
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != container && !(child instanceof GlassView) && child.getVisibility() == View.VISIBLE
                        && (page == null || child.getWidth() * child.getHeight() > page.getWidth() * page.getHeight())) {
                    page = child;
                }
            }
        }
        return page;
    }

    /**
     * Marks the container as carrying a bar: its layout height from now on is clamped (see
     * clampLayoutHeight) so the app cannot squeeze the bar.
     */
    public static void addTabBar(ViewGroup container) {
        if (!heightStates.containsKey(container) && container.getLayoutParams() != null) {
            ViewParent parent = container.getParent();
            heightStates.put(container, new LayoutHeightState(container, parent instanceof ViewGroup ? (ViewGroup) parent : null));
        }
    }

    /**
     * Before a layout change of a container with a bar: a fixed height below the one the bar was
     * laid into is raised back to it. The app's own request is kept to be put back on restore.
     */
    public static void clampLayoutHeight(View view, ViewGroup.LayoutParams params) {
        LayoutHeightState state = heightStates.get(view);
        if (state == null || params == null) {
            return;
        }
        if (params.height != state.savedHeight) {
            state.originalHeight = params.height;
        }
        if (state.savedHeight > 0 && params.height >= 0 && params.height < state.savedHeight) {
            params.height = state.savedHeight;
        }
    }

    /**
     * The app's tab row draws nothing of its own under the glass: the content group and each of
     * its children lose their backgrounds (kept to be put back), and the group stops drawing.
     */
    public static void hideBackground(ViewGroup container) {
        ViewGroup content = resolveContentGroup(container);
        saveAndClear(content);
        if (!savedWillNotDraw.containsKey(content)) {
            savedWillNotDraw.put(content, content.willNotDraw());
        }
        content.setWillNotDraw(true);
        nonOpaqueViews.put(content, Boolean.TRUE);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (!isOwnGlass(child) && !strings[3].equals(child.getTag())) {
                saveAndClear(child);
            }
        }
    }

    private static void saveAndClear(View view) {
        if (!savedBackgrounds.containsKey(view)) {
            savedBackgrounds.put(view, view.getBackground());
        }
        if (view.getBackground() != null) {
            view.setBackground(null);
        }
    }

    /** Puts back what hideBackground took from one view. */
    public static void restoreView(View view) {
        Boolean willNotDraw = savedWillNotDraw.remove(view);
        if (willNotDraw != null) {
            view.setWillNotDraw(willNotDraw);
        }
        if (savedBackgrounds.containsKey(view)) {
            view.setBackground(savedBackgrounds.remove(view));
        }
        nonOpaqueViews.remove(view);
    }

    /**
     * Undoes what the bar did to the container itself: the height clamp ends and the app's last
     * requested height is put back; its views leave nonOpaqueViews.
     */
    public static void restoreViews(ViewGroup container) {
        LayoutHeightState state = heightStates.remove(container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (state != null && params != null && params.height != state.originalHeight) {
            params.height = state.originalHeight;
            container.setLayoutParams(params);
        }
        nonOpaqueViews.remove(container);
        nonOpaqueViews.remove(resolveContentGroup(container));
    }

    /** Gives the bar its tabs (the first four: the tab switch knows four pages), selection and tap. */
    public static void setupTabs(LiquidGlassTabBar bar, ViewGroup container, ArrayList<View> tabs) {
        ArrayList<View> pages = new ArrayList<>(tabs.subList(0, Math.min(4, tabs.size())));
        ArrayList<CharSequence> titles = new ArrayList<>();
        String packageName = container.getContext().getPackageName();
        for (int i = 0; i < pages.size(); i++) {
            titles.add(TabBarLookup.pickLabel(packageName, i, TabBarLookup.findText(pages.get(i))));
        }
        bar.setTabTitles(titles);
        int selected = findSelectedIndex(pages);
        if (selected >= 0) {
            // animateSelectionTo does not call onTabSelected, so the app's tab is not clicked again.
            bar.animateSelectionTo(selected);
        }
        bar.setOnTabSelected(new TabSelectedHandler(container, pages));
    }

    /** The bar sits at the bottom of the container, where the tab row is, sampling the page. */
    public static void layoutTabBar(ViewGroup container, LiquidGlassTabBar bar) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        bar.setLayoutParams(params);
        bar.setBackdropSource(findBackdropSource(container));
    }

    /** Brings the bar in line with the app's selected tab, without clicking anything. */
    public static void refreshGroup(ViewGroup container) {
        LiquidGlassTabBar bar = findTabBar(container);
        if (bar == null) {
            return;
        }
        int selected = findSelectedIndex(collectTabs(container));
        if (selected >= 0 && selected < bar.getTabCount()) {
            bar.animateSelectionTo(selected);
        }
        lastUpdateTimes.put(container, SystemClock.uptimeMillis());
        bar.invalidate();
    }

    /** The bar keeps clear of the navigation bar as every glass bar of the window does. */
    public static void adjustNavigationBarInsets(ViewGroup container) {
        LiquidGlassTabBar bar = findTabBar(container);
        View root = container.getRootView();
        WindowInsets insets = root.getRootWindowInsets();
        if (bar != null && insets != null) {
            WindowInsetsHelper.applyInsets(bar, root.getHeight(), insets.getSystemWindowInsetBottom(), 0);
        }
    }

    /**
     * While the container is attached, ContainerAttachListener (mode 1) follows it, and an inset
     * refresh (TabBarTask mode 2) is posted; a later call replaces a refresh not yet run.
     */
    public static void registerAttachListener(ViewGroup container) {
        container.removeOnAttachStateChangeListener(attachListener);
        container.addOnAttachStateChangeListener(attachListener);
        TabBarTask old = insetTasks.remove(container);
        if (old != null) {
            container.removeCallbacks(old);
        }
        if (container.isAttachedToWindow()) {
            TabBarTask task = new TabBarTask(container, 2);
            insetTasks.put(container, task);
            container.post(task);
        }
        PreDrawListener copies = surfaceListeners.computeIfAbsent(container, c -> new PreDrawListener(3, new WeakReference<>(c)));
        container.getViewTreeObserver().removeOnPreDrawListener(copies);
        container.getViewTreeObserver().addOnPreDrawListener(copies);
    }

    public static void unregisterAttachListener(ViewGroup container) {
        container.removeOnAttachStateChangeListener(attachListener);
        TabBarTask task = insetTasks.remove(container);
        if (task != null) {
            container.removeCallbacks(task);
        }
        // The surface overlay is fed no more and lets its copy go.
        PreDrawListener copies = surfaceListeners.remove(container);
        if (copies != null && container.getViewTreeObserver().isAlive()) {
            container.getViewTreeObserver().removeOnPreDrawListener(copies);
        }
        BlurOverlayView overlay = (BlurOverlayView) getReferent(backdropViews.get(container.getParent()));
        if (overlay != null) {
            overlay.reset();
        }
    }

    /**
     * Each pre-draw while the bar is there (PreDrawListener mode 3). A SurfaceView in the page
     * behind the bar shows nothing when the page is drawn, so the bar also samples one
     * BlurOverlayView in the container's parent, which holds PixelCopy copies of the part of the
     * surface behind the bar. One copy at a time, at least 150 ms between starts, as
     * NavigationBarController samples.
     */
    public static void captureSurface(ViewGroup container) {
        LiquidGlassTabBar bar = findTabBar(container);
        if (bar == null || !(container.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) container.getParent();
        BlurOverlayView overlay = (BlurOverlayView) getReferent(backdropViews.get(parent));
        // The surface found is kept until a tab switch (TabBarTask mode 1) or until it is hidden.
        SurfaceView surface = (SurfaceView) getReferent((Reference) surfaceViews.get(container));
        if (surface == null || !surface.isShown()) {
            surface = GlassBlurDrawable.findSurfaceView(findBackdropSource(container));
        }
        if (surface == null) {
            surfaceViews.remove(container);
            // The page plays into no surface now: the last copy goes.
            if (overlay != null && overlay.surfaceView != null) {
                overlay.reset();
            }
            return;
        }
        surfaceViews.put(container, new WeakReference<>(surface));
        if (overlay == null || overlay.getParent() != parent) {
            overlay = new BlurOverlayView(container.getContext());
            parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            backdropViews.put(parent, new WeakReference<>(overlay));
        }
        if (overlay.surfaceView != surface || overlay.tabBar != bar) {
            // A new surface or bar: copies still on their way for the old ones are dropped.
            overlay.reset();
            overlay.surfaceView = surface;
            overlay.tabBar = bar;
            ArrayList<View> sources = new ArrayList<>(bar.getBackdropAdditionalSources());
            if (!sources.contains(overlay)) {
                // Drawn after the page, so the copy covers the surface's empty place in it.
                sources.add(overlay);
                bar.setBackdropAdditionalSources(sources.toArray(new View[0]));
            }
        }
        long now = SystemClock.uptimeMillis();
        if (overlay.state.ready || now - overlay.lastCaptureTime < 150) {
            return;
        }
        int[] surfaceAt = new int[2];
        int[] barAt = new int[2];
        surface.getLocationOnScreen(surfaceAt);
        bar.getLocationOnScreen(barAt);
        // The bar's bounds in the surface's coordinates; the overlay draws the copy back there.
        Rect rect = new Rect(0, 0, bar.getWidth(), bar.getHeight());
        rect.offset(barAt[0] - surfaceAt[0], barAt[1] - surfaceAt[1]);
        if (!rect.intersect(0, 0, surface.getWidth(), surface.getHeight())) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        overlay.state.generation++;
        overlay.state.ready = true;
        overlay.lastCaptureTime = now;
        try {
            PixelCopy.request(surface, rect, bitmap, new PixelCopyListener(overlay, surface, overlay.state.generation, bitmap, bar,
                    surfaceAt[0], surfaceAt[1], surface.getWidth(), surface.getHeight(), barAt[0], barAt[1], bar.getWidth(), bar.getHeight(),
                    rect.left, rect.top), overlay.handler);
        } catch (RuntimeException e) {
            // PixelCopy.request throws for a surface not (or no longer) valid; a later pre-draw tries again.
            overlay.state.ready = false;
            bitmap.recycle();
        }
    }

    /** Takes the module's glass out of the container, with its freeze-frame state. */
    public static void removeGlassViews(ViewGroup container) {
        GlassBlurDrawable active = (GlassBlurDrawable) GlassBlurDrawable.activeDrawables.get(container);
        if (active != null) {
            active.releaseState();
        }
        // After releaseState, which may schedule a new refresh for an attached container.
        GlassBlurDrawable.release(container);
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (isOwnGlass(container.getChildAt(i))) {
                container.removeViewAt(i);
            }
        }
        touchTargets.remove(container);
        // The surface overlay goes with the bar.
        surfaceViews.remove(container);
        if (container.getParent() instanceof ViewGroup) {
            BlurOverlayView overlay = (BlurOverlayView) getReferent(backdropViews.remove(container.getParent()));
            if (overlay != null) {
                ((ViewGroup) container.getParent()).removeView(overlay);
            }
        }
    }

    /** Focus or resume: every bar in the activity's window follows the app's tab again. */
    public static void onActivityChanged(Activity activity) {
        Window window = activity.getWindow();
        View decor = window == null ? null : window.peekDecorView();
        if (decor == null) {
            return;
        }
        ArrayList<ViewGroup> containers = new ArrayList<>();
        findContainers(decor, containers);
        for (ViewGroup container : containers) {
            registerAttachListener(container);
            refreshGroup(container);
        }
    }

    private static void findContainers(View view, ArrayList<ViewGroup> containers) {
        if (view instanceof LiquidGlassTabBar && strings[2].equals(view.getTag()) && view.getParent() instanceof ViewGroup) {
            containers.add((ViewGroup) view.getParent());
        } else if (view instanceof ViewGroup && !(view instanceof LiquidGlassTabBar)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findContainers(group.getChildAt(i), containers);
            }
        }
    }

    /**
     * A touch on a container with a bar, outside the bar, belongs to the app's tab under the
     * finger; null for touches on the bar, elsewhere, or on any other view group.
     */
    public static View findTouchedTab(View root, MotionEvent event) {
        LiquidGlassTabBar bar = root instanceof ViewGroup ? findTabBar((ViewGroup) root) : null;
        if (bar == null || !bar.isShown() || contains(bar, event)) {
            return null;
        }
        for (View tab : collectTabs((ViewGroup) root)) {
            if (contains(tab, event)) {
                return tab;
            }
        }
        return null;
    }

    private static boolean contains(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX() - location[0];
        float y = event.getRawY() - location[1];
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }
}
