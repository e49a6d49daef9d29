/*
 * Wraps chosen views of a host tree in GlassView shells and later undoes the wrapping. onPreDraw
 * reruns a budgeted breadth-first scan at most every 700 ms. The scan passes through the host and
 * existing shells, keeps views already wrapped and skips excluded or surface-bearing subtrees. It
 * wraps views that fit the size limits and pass the interaction, name, id or painted-container
 * tests, moving each view and its background into a new shell. The shell list is then filtered
 * against the kept set, shells are invalidated at most every 100 ms, and releaseAll unwraps all of
 * them on detach or when the module is off.
 */
package app.glass;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.example.liquidglass.GlassView;
import com.r643fef0606.g26cee64682.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Pre-draw listener that, at most every {@link #REFRESH_MS} ms, walks the host's view tree
 * breadth-first within fixed budgets and wraps qualifying views in {@link GlassView} shells.
 * The shells are unwrapped again once the host detaches or the module is disabled.
 */
public final class GlassAttacher implements ViewTreeObserver.OnPreDrawListener {
    public static final String[] STRINGS = new String[1];
    /**
     * Per-refresh budgets. At most MAX_NODES nodes are dequeued and at most MAX_SHELLS views are
     * kept. Candidates must be MIN_W to MAX_DP dp wide and MIN_H to MAX_DP dp tall. ID_MIN_DP is the
     * least height for an id-pattern match, PAINT_MAX_DP the most for a painted container. SWEEP
     * caps how many descendants are searched for a surface view.
     */
    private static final int MAX_NODES = 240, MAX_SHELLS = 14, MAX_DP = 720, MIN_W = 40, MIN_H = 28, ID_MIN_DP = 56, PAINT_MAX_DP = 240, SWEEP = 48;
    /**
     * REFRESH_MS throttles the scan; INVALIDATE_MS throttles shell redraws, which also run between
     * scans.
     */
    private static final long REFRESH_MS = 700L, INVALIDATE_MS = 100L;

    public final ViewGroup host;
    /**
     * Read once from ModuleSettings at construction, so a later change to the setting does not
     * reach this attacher.
     */
    public final boolean enabled;
    /**
     * Shells this attacher created, in creation order; releaseAll unwraps each of them.
     */
    public final ArrayList<GlassView> glassViews = new ArrayList<>();
    public boolean pending;
    /**
     * Uptime deadlines that start at zero, so the first onPreDraw both scans and invalidates at
     * once.
     */
    public long nextRefreshTime, nextInvalidateTime;

    static {
        STRINGS[0] = Checks.decode(new String[]{"a39611f33635c741ff8f05c09acd8a3655b8893e7a9bbf10edd7113f"},
                "be4afdbade1c8e42ea4ac75a417752b45864b110d3cc0fd86c1aa87b21432d7b");
    }

    public GlassAttacher(ViewGroup entryHost) {
        host = entryHost;
        enabled = ModuleSettings.isModuleEnabled(entryHost.getContext());
    }

    /**
     * Rounds pixels over density, e.g. 105 px at density 2.625 gives 40 dp.
     */
    public static int toDp(View view, int pixels) {
        return Math.round(pixels / view.getResources().getDisplayMetrics().density);
    }

    /** Rounds dp times density: the shells' border, radius, bevel and refraction are pixels. */
    public static int toPx(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    public static String getResourceName(View view) {
        int id = view.getId();
        // Falls back to STRINGS[0] when the view has no id or the entry-name lookup throws, for
        // example for an id absent from the view's resources.
        if (id == View.NO_ID) return STRINGS[0];
        try { return view.getResources().getResourceEntryName(id); }
        catch (RuntimeException ignored) { return STRINGS[0]; }
    }

    @Override
    public boolean onPreDraw() {
        // A detached host ends this attacher: shells are unwrapped, the listener is removed and
        // the host is dropped from GlassRegistry. Returning true still lets the draw proceed.
        if (!host.isAttachedToWindow()) {
            releaseAll();
            GlassRegistry.registry.remove(host);
            return true;
        }
        long now = SystemClock.uptimeMillis();
        if (now >= nextRefreshTime) {
            pending = false;
            nextRefreshTime = now + REFRESH_MS;
            if (enabled) {
                // Identity sets, since views may override equals; seen stops a view that is
                // reached twice from being handled twice.
                Set<View> seen = Collections.newSetFromMap(new IdentityHashMap<>());
                Set<View> kept = Collections.newSetFromMap(new IdentityHashMap<>());
                ArrayDeque<View> queue = new ArrayDeque<>();
                queue.add(host);

                // Skipped nodes also count toward MAX_NODES, so the walk always ends after MAX_NODES
                // dequeues or MAX_SHELLS kept views.
                for (int visited = 0; !queue.isEmpty() && visited++ < MAX_NODES && kept.size() < MAX_SHELLS; ) {
                    View node = queue.removeFirst();
                    if (!seen.add(node) || node == host || node instanceof SurfaceView
                            || node instanceof TextureView || node instanceof GlassView) {
                        // The host and the shells made below are walked through, in their place,
                        // so the walk reaches the window's views and a wrapped node is counted as
                        // kept by the next check before new ones: shells stay within MAX_SHELLS.
                        if ((node == host || node.getTag(R.id.host_glass_surface) != null) && node instanceof ViewGroup g) {
                            // Children are pushed to the front in reverse so they are dequeued
                            // next, in their own order.
                            for (int i = g.getChildCount() - 1; i >= 0 && queue.size() + visited < MAX_NODES; i--) queue.addFirst(g.getChildAt(i));
                        }
                        continue;
                    }

                    // A node carrying the target tag is already wrapped, so it counts as kept and
                    // only its children are queued; it is never wrapped again.
                    if (node.getTag(R.id.host_glass_target) != null) {
                        kept.add(node);
                        if (node instanceof ViewGroup g) {
                            // Children are queued only while queued plus visited stays under
                            // MAX_NODES, so the queue never grows past the walk budget.
                            for (int i = 0; i < g.getChildCount() && queue.size() + visited < MAX_NODES; i++) {
                                queue.addLast(g.getChildAt(i));
                            }
                        }
                        continue;
                    }

                    // ── Exclusion check ──
                    if (ExclusionList.isExcluded(node.getClass().getName()) || ExclusionList.isExcluded(getResourceName(node))
                            || node.getTag(R.id.host_glass_surface) != null || node.getTag(R.id.host_glass_target) != null) {
                        // An excluded node is dropped together with its subtree, because its
                        // children are not queued.
                        continue;
                    }

                    // Never wrap a container that has a surface view or texture view among its
                    // first SWEEP descendants; such a container and its subtree are skipped.
                    if (node instanceof ViewGroup cg) {
                        ArrayDeque<View> sweep = new ArrayDeque<>();
                        sweep.add(cg);
                        boolean hasSurface = false;
                        // The sweep stops after SWEEP dequeues, so a surface nested deeper than
                        // that goes unseen and the container stays eligible.
                        for (int guard = 0; !sweep.isEmpty() && guard++ < SWEEP;) {
                            View cur = sweep.removeFirst();
                            if (cur instanceof SurfaceView || cur instanceof TextureView) { hasSurface = true; break; }
                            if (cur instanceof ViewGroup g) {
                                for (int i = 0; i < g.getChildCount(); i++) sweep.addLast(g.getChildAt(i));
                            }
                        }
                        if (hasSurface) continue;
                    }

                    // Nodes with no parent group, hidden nodes and unmeasured nodes are not
                    // wrapped, but their children are still searched.
                    if (!(node.getParent() instanceof ViewGroup) || !node.isShown()
                            || node.getWidth() <= 0 || node.getHeight() <= 0) {
                        if (node instanceof ViewGroup g) {
                            for (int i = 0; i < g.getChildCount() && queue.size() + visited < MAX_NODES; i++) {
                                queue.addLast(g.getChildAt(i));
                            }
                        }
                        continue;
                    }

                    int w = node.getWidth(), h = node.getHeight();

                    String className = node.getClass().getName(), resourceName = getResourceName(node);
                    int dpw = toDp(node, w), dph = toDp(node, h);
                    boolean interactive = node.isClickable() || node.isFocusable();
                    boolean paints = node.getBackground() != null;

                    // Limits are in dp, e.g. a view 40 dp wide and 28 dp tall passes while one 39
                    // dp wide does not. Out-of-range nodes still have their children queued, so a
                    // container too large to wrap can hold children that qualify.
                    if (resourceName == null || dpw <= 0 || dph <= 0 || dpw > MAX_DP || dph > MAX_DP || dpw < MIN_W || dph < MIN_H
                            || ExclusionList.isExcluded(className) || ExclusionList.isExcluded(resourceName)) {
                        if (node instanceof ViewGroup g) {
                            for (int i = 0; i < g.getChildCount() && queue.size() + visited < MAX_NODES; i++) {
                                queue.addLast(g.getChildAt(i));
                            }
                        }
                        continue;
                    }

                    // Locale.ROOT keeps lower-casing the same whatever the device language.
                    String classLower = className.toLowerCase(Locale.ROOT), idLower = resourceName.toLowerCase(Locale.ROOT);
                    String[] strings = ExclusionList.PATTERNS;
                    // Classes ending in any of the first three patterns are skipped unless
                    // interactive; the next three suffixes rule a class out even when it is
                    // interactive.
                    boolean skipped = (classLower.endsWith(strings[0]) || classLower.endsWith(strings[1])
                            || classLower.endsWith(strings[2])) && !interactive;
                    if (!skipped && !classLower.endsWith(strings[3]) && !classLower.endsWith(strings[4])
                            && !classLower.endsWith(strings[5])) {
                        boolean nameMatch = classLower.endsWith(strings[6]) || classLower.contains(strings[6])
                                || idLower.contains(strings[6]) || idLower.contains(strings[7])
                                || idLower.contains(strings[8]) || idLower.contains(strings[9]);
                        boolean idMatch = idLower.contains(strings[10]) || idLower.contains(strings[11])
                                || idLower.contains(strings[12]) || idLower.contains(strings[13])
                                || idLower.contains(strings[14]) || idLower.contains(strings[15]);
                        // A node qualifies if it is interactive, matches a name pattern, matches
                        // an id pattern while at least ID_MIN_DP dp tall, or is a container with a
                        // background between 40 and PAINT_MAX_DP dp tall.
                        boolean matches = interactive
                                || nameMatch
                                || (idMatch && dph >= ID_MIN_DP)
                                || (node instanceof ViewGroup && paints && dph >= 40 && dph <= PAINT_MAX_DP);
                        if (matches) {
                            Object surface = node.getTag(R.id.host_glass_surface);
                            if (surface != null) kept.add(node);
                            else if (node.getParent() instanceof ViewGroup parent) {
                                // Picks the backdrop source: the largest visible sibling that
                                // comes before the node in child order or is at least its size,
                                // skipping shells and excluded ids. E.g. for a 100x100 node at
                                // index 2, a 50x50 sibling at index 0 qualifies but one at index 3
                                // does not.
                                int ourIndex = parent.indexOfChild(node);
                                View src = null;
                                long best = -1;
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    View c = parent.getChildAt(i);
                                    if (c == node || c instanceof GlassView || !c.isShown() || ExclusionList.isExcluded(getResourceName(c))) continue;
                                    long area = (long) c.getWidth() * (long) c.getHeight();
                                    if (area > best && (i < ourIndex || area >= (long) node.getWidth() * (long) node.getHeight())) {
                                        best = area;
                                        src = c;
                                    }
                                }
                                Context context = node.getContext();
                                // Shell settings: REGULAR material with backdrop blur, edge
                                // highlight and shadow on, the dynamic, adaptive and chromatic
                                // effects off, and faint white fill and edge tints.
                                GlassView gv = new GlassView(context, null, 0);
                                gv.setTag(R.id.host_glass_surface, Boolean.TRUE);
                                gv.setTag(R.id.host_glass_target, node);
                                gv.setMaterial(GlassMaterial.REGULAR);
                                gv.setEnableBackdropBlur(true);
                                gv.setEnableDynamicBackground(false);
                                gv.setEnableAdaptiveTint(false);
                                gv.setEnableAdaptiveSurfaceTint(false);
                                gv.setEnableChromaticAberration(false);
                                gv.setEnableChromaticDispersion(false);
                                gv.setEnableEdgeHighlight(true);
                                gv.setEdgeHighlightOpacity(42.0f);
                                gv.setEdgeHighlightBorderWidth(toPx(node, 1));
                                gv.setEnableShadow(true);
                                gv.setBackdropFallbackColor(0);
                                gv.setFillTint(0xffffffff, 0.075f);
                                gv.setEdgeTint(0xffffffff, 0.018f);
                                // Radius is 24 dp capped at half the shorter side, e.g. a 60x40 px
                                // node at density 2 gets min(48, 20) = 20 px, a pill shape.
                                gv.setCornerRadius(Math.min(toPx(node, 24), Math.min(node.getWidth(), node.getHeight()) / 2f));
                                gv.setBevelWidth(toPx(node, 12));
                                gv.setRefractionHeight(toPx(node, 16));
                                // The shell takes no clicks, focus or accessibility importance, so
                                // the wrapped node stays the view that users and accessibility
                                // services deal with.
                                gv.setClickable(false);
                                gv.setFocusable(false);
                                gv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                                if (src != null) gv.setBackdropSource(src);

                                // The background moves to the shell so it is drawn beneath the
                                // glass; unwrapGlass moves it back.
                                Drawable bg = node.getBackground();
                                node.setBackground(null);
                                gv.setBackground(bg);
                                // Only the drawing moves: the drawable's padding would squeeze the node.
                                gv.setPadding(0, 0, 0, 0);
                                // The shell takes the node's slot and layout params, and the node
                                // then fills the shell. The node must be removed first, because a
                                // view with a parent cannot be added elsewhere.
                                int index = parent.indexOfChild(node);
                                ViewGroup.LayoutParams lp = node.getLayoutParams();
                                parent.removeViewAt(index);
                                parent.addView(gv, index, lp);
                                gv.addView(node, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // Tagging the node sends later scans through the already-wrapped
                                // branch instead of wrapping it again.
                                node.setTag(R.id.host_glass_target, Boolean.TRUE);
                                glassViews.add(gv);
                                kept.add(node);
                            }
                        }
                    }
                    if (node instanceof ViewGroup g) {
                        for (int i = 0; i < g.getChildCount() && queue.size() + visited < MAX_NODES; i++) {
                            queue.addLast(g.getChildAt(i));
                        }
                    }
                }

                // ── Prune stale views ──
                glassViews.removeIf(new StaleGlassFilter(this, kept));
            } else {
                // With the module disabled, each due refresh unwraps everything and unregisters
                // this listener.
                releaseAll();
            }
        }

        // ── Invalidate shells ──
        if (now >= nextInvalidateTime) {
            nextInvalidateTime = now + INVALIDATE_MS;
            for (GlassView gv : glassViews) {
                // Only attached, visible shells are redrawn, so the glass is repainted even
                // between scans.
                if (gv.isAttachedToWindow() && gv.isShown()) gv.invalidate();
            }
        }
        return true;
    }

    public final void releaseAll() {
        // Removing a listener from a dead observer throws, so removal is attempted only on a live
        // one.
        if (host.getViewTreeObserver().isAlive()) host.getViewTreeObserver().removeOnPreDrawListener(this);
        for (GlassView gv : new ArrayList<>(glassViews)) unwrapGlass(gv);
        // The list is emptied even for shells that unwrapGlass left in place.
        glassViews.clear();
    }

    public static void unwrapGlass(GlassView gv) {
        View target = (View) gv.getTag(R.id.host_glass_target);
        // Does nothing unless the shell still directly holds its target and itself sits in a
        // parent group.
        if (!(target instanceof View) || target.getParent() != gv) return;
        ViewGroup parent = gv.getParent() instanceof ViewGroup p ? p : null;
        if (parent == null) return;

        // Reverses the wrap: the background goes back to the node, its target tag is cleared, and
        // it takes the shell's slot with the shell's layout params.
        Drawable bg = gv.getBackground();
        gv.removeView(target);
        target.setBackground(bg);
        target.setTag(R.id.host_glass_target, null);
        int index = parent.indexOfChild(gv);
        ViewGroup.LayoutParams lp = gv.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(target, index, lp);
    }
}
