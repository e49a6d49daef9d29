package app.glass;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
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
    public static final Map<ViewGroup, Long> lastUpdateTimes = new WeakHashMap<>();
    public static final Map<ViewGroup, Object> cachedTabViews = new WeakHashMap<>();
    public static final Map<ViewGroup, Object> surfaceViews = new WeakHashMap<>();
    /** Per container: the app tab that took the current gesture's down (HookCallback mode 4). */
    public static final WeakHashMap<View, WeakReference<View>> cachedGlassSurfaces = new WeakHashMap<>();
    /** Views whose emptied background must not be reported opaque (HookCallback mode 5). */
    public static final Map<View, Boolean> hookedViews = new WeakHashMap<>();

    public static Object getReferent(Reference reference) {
        return reference == null ? null : reference.get();
    }

    /** The app's own tab container inside group, whose click the glass centre action forwards. */
    public static View findTargetContainer(ViewGroup group) {
        return GlassViewUtils2.findTabContainer(group);
    }
}
