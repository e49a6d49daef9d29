/*
 * Draws a blurred snapshot of the window behind glass tab-bar views while a tab switch runs, and
 * coordinates these drawables per host through static weak maps. attach checks its preconditions,
 * builds a drawable, links at most one older drawable, registers the new one in activeDrawables
 * and starts a background capture through captureBlur; when blur is not possible, the tab switch
 * runs at once. draw paints the snapshot scaled into bounds at the fade alpha, passing the glass
 * views' shapes to clipOutPath. releaseState tears a drawable down once and may hand the host back
 * to its linked drawable. Afterwards, if no drawable is active and the host is attached, it
 * schedules a delayed refresh through schedulePending.
 */
package app.glass;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import com.example.liquidglass.LiquidGlassButton;
import com.example.liquidglass.LiquidGlassTabBar;

import de.robv.android.xposed.XposedBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Registered as an attach listener on its host by attach, so the host leaving the window releases
 * the drawable.
 */
public final class GlassBlurDrawable extends Drawable implements View.OnAttachStateChangeListener {
    /**
     * Not assigned in this class; while it is null draw paints nothing and releaseState may hand
     * the host to nextDrawable.
     */
    public Bitmap snapshot;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ViewGroup host;
    public final ViewGroup rootView;
    public final View tabBar;
    public final View target;
    public final Rect bounds;
    public final RectF destRect = new RectF();
    public final ArrayList glassViewList = new ArrayList();
    public final Path clipPath = new Path();
    public final Path glassClipPath = new Path();
    public final Matrix matrix = new Matrix();
    /**
     * Deadline 100 ms after construction, on the uptime clock that postAtTime in attach also uses.
     */
    public final long startTime = SystemClock.uptimeMillis() + 100;
    /**
     * Flags 3 combine anti-aliasing and bitmap filtering, so the scaled snapshot is smoothed.
     */
    public final Paint paint = new Paint(3);
    /**
     * Posted for startTime by attach, run at once when setup throws, removed by releaseState, and
     * reposted 900 ms out when the host is handed back to this drawable.
     */
    public final TaskRunner timeoutRunnable = new TaskRunner(this, 2);
    public BlurResultHolder blurJob;
    public BackdropView blurResult;
    public final TabSwitch tabSwitch;
    public final GlassStateHandler config;
    public com.example.liquidglass.GlassView[] glassViews;
    public ValueAnimator fadeAnimator;
    /**
     * Fade level, turned into the paint alpha by Checks.toAlpha on every draw.
     */
    public float alpha;
    /**
     * Keeps draw from posting a second follow-up task until something clears the flag.
     */
    public boolean invalidatePosted;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Volatile so a release is seen on any thread; draw, capture, startFadeIn and releaseState
     * return early once it is set.
     */
    public volatile boolean released;
    /**
     * Older drawable kept behind this one; releaseState either hands the host back to it or
     * releases it.
     */
    public GlassBlurDrawable nextDrawable;

    /**
     * Prefix for the message logged when the tab switch in capture throws.
     */
    public static final String[] logTags = new String[1];

    static {
        logTags[0] = Checks.decodeString(new String[]{"67eac116f2ac7fcd8d14ca22f8422454e45a6289d6da51839f66bcbdc5c851ac9784149b2f78fd6bcfa8e8631f0ad34c6cca7ab312d081f3481ae5d18759cd3407ef3bbc7e880f23ebd9f34a32e85f7fdd89702c99ce904a709d9b1a0d9084eaa41f73dfe9f91a894f4dbeb3"}, "741270cdf989a467875e61456182a6d85116db6aba3036b5873c54a3ffe1aa03");
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These maps are keyed by host view group; weak keys let a host that is no longer referenced
     * drop out without explicit cleanup.
     */
    public static final WeakHashMap activeDrawables = new WeakHashMap();
    public static final WeakHashMap pendingBlurs = new WeakHashMap();
    public static final WeakHashMap pendingRefreshes = new WeakHashMap();
    public static final WeakHashMap pendingDelays = new WeakHashMap();
    public static final ContainerAttachListener detachListener = new ContainerAttachListener(0);
    public static final Paint dstOverPaint = new Paint(2);

    static {
        dstOverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public GlassBlurDrawable(
            ViewGroup host,
            ViewGroup rootView,
            Rect bounds,
            TabSwitch tabSwitch,
            LiquidGlassTabBar tabBar,
            LiquidGlassButton target,
            GlassStateHandler config) {
        this.host = host;
        this.rootView = rootView;
        this.tabBar = tabBar;
        this.target = target;
        this.bounds = bounds;
        this.tabSwitch = tabSwitch;
        this.config = config;
        setBounds(bounds);
    }

    /**
     * Unlike collectViews, the recursion stops at the first glass view on each branch, so nothing
     * inside a glass view is ever visited.
     */
    public static void collectGlassViews(View view, ArrayList list) {
        if (view == null) {
            return;
        }
        if (view instanceof com.example.liquidglass.GlassView) {
            // Only top-level glass views; nested ones are drawn by their glass parent
            if (!(view.getParent() instanceof com.example.liquidglass.GlassView)) {
                list.add(view);
                return;
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectGlassViews(vg.getChildAt(i), list);
            }
        }
    }

    /**
     * Cancels the host's scheduled runnables and releases the backdrop of any pending snapshot;
     * the snapshot entry is removed either way.
     */
    public static void release(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        cancelPending(parent);
        BackdropSnapshot state = (BackdropSnapshot) pendingBlurs.remove(parent);
        if (state != null) {
            BackdropView backdrop = state.backdrop;
            if (backdrop != null) {
                backdrop.release();
            }
        }
    }

    /**
     * When the active drawable's bounds no longer match the root size, this finishes the tab
     * switch and tears the drawable down, then drops a pending backdrop that no longer fits the
     * root.
     */
    public static void checkResize(ViewGroup parent) {
        GlassBlurDrawable drawable = (GlassBlurDrawable) activeDrawables.get(parent);
        if (drawable != null) {
            View root = drawable.rootView;
            int vw = root.getWidth();
            int bw = drawable.bounds.width();
            int vh = root.getHeight();
            int bh = drawable.bounds.height();
            // Example: bounds captured at 1080x2400 against a root now 2400x1080 differ in both
            // sizes and end the transition.
            if (vw != bw || vh != bh) {
                // Detaching next first keeps the releaseState below from handing the host back to
                // a drawable sized for the old root.
                GlassBlurDrawable next = drawable.nextDrawable;
                drawable.nextDrawable = null;
                if (next != null) {
                    next.releaseState();
                }
                // capture must come before releaseState, because capture returns early once
                // released is set.
                drawable.capture();
                drawable.releaseState();
            }
        }

        ViewGroup rootVG = null;
        if (parent.getRootView() instanceof ViewGroup) {
            rootVG = (ViewGroup) parent.getRootView();
        }

        BackdropSnapshot state = (BackdropSnapshot) pendingBlurs.get(parent);
        if (state != null) {
            // A root that is no longer a view group counts as a mismatch.
            if (rootVG == null || !state.matchesParent(rootVG)) {
                release(parent);
            }
        }
    }

    /**
     * Each removed runnable is also unscheduled, so neither fires after cancellation.
     */
    public static void cancelPending(ViewGroup parent) {
        Runnable r;
        r = (Runnable) pendingRefreshes.remove(parent);
        if (r != null) {
            mainHandler.removeCallbacks(r);
        }

        r = (Runnable) pendingDelays.remove(parent);
        if (r != null) {
            mainHandler.removeCallbacks(r);
        }

        parent.removeOnAttachStateChangeListener(detachListener);
    }

    /**
     * Keeps at most one BlurPass per host, due 240 ms later, and only while the host is attached
     * under a view-group root.
     */
    public static void schedulePending(ViewGroup parent, LiquidGlassTabBar tabBar, View target) {
        if (parent == null || tabBar == null) {
            return;
        }
        if (!(parent.getRootView() instanceof ViewGroup)
                || !parent.isAttachedToWindow()) {
            return;
        }

        Runnable old = (Runnable) pendingRefreshes.remove(parent);
        if (old != null) {
            mainHandler.removeCallbacks(old);
        }

        // Weak references keep the queued runnable from holding the views alive during the delay.
        Runnable refresh = new BlurPass(
                new WeakReference<>(parent),
                new WeakReference<>(tabBar),
                new WeakReference<>(target),
                1);
        pendingRefreshes.put(parent, refresh);
        mainHandler.postDelayed(refresh, 240);
    }

    /**
     * Starts a blurred transition for parent; if any precondition fails, the current drawable is
     * released and the tab switch runs directly without blur.
     */
    public static void attach(
            final ViewGroup parent,
            LiquidGlassTabBar tabBar,
            LiquidGlassButton target,
            int oldPos,
            int newPos,
            final View view,
            final GlassStateHandler config,
            final TabBarTask animationListener) {
        final GlassBlurDrawable existing = (GlassBlurDrawable) activeDrawables.get(parent);
        final TabSwitch tabSwitch = new TabSwitch(
                new ActionRunnable(0, view),
                animationListener);

        // Unwrap the context until the hosting Activity is found
        Context ctx = parent.getContext();
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            Context next = ((ContextWrapper) ctx).getBaseContext();
            // A wrapper whose base context is itself would otherwise loop forever.
            if (next == ctx) break;
            ctx = next;
        }

        // areAnimatorsEnabled exists only from API 26, so the SDK check before it must
        // short-circuit first. Positions must be distinct tabs 0 to 3, so a switch from 3 to 4
        // runs without blur.
        boolean capturable = oldPos >= 0 && oldPos < 4
                && newPos >= 0 && newPos < 4
                && oldPos != newPos
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ValueAnimator.areAnimatorsEnabled()
                && ctx instanceof Activity
                && parent.getRootView() instanceof ViewGroup
                && tabBar != null;

        if (!capturable) {
            if (existing != null) {
                existing.releaseState();
            }
            tabSwitch.invoke();
            return;
        }

        final ViewGroup rootView = (ViewGroup) parent.getRootView();
        final int[] coords = new int[2];

        // A root with zero width or height, for instance one not yet laid out, cannot be captured.
        Rect barBounds = new Rect(0, 0, rootView.getWidth(), rootView.getHeight());
        if (barBounds.width() <= 0 || barBounds.height() <= 0) {
            if (existing != null) {
                existing.releaseState();
            }
            tabSwitch.invoke();
            return;
        }

        final GlassBlurDrawable drawable = new GlassBlurDrawable(
                parent, rootView, barBounds, tabSwitch, tabBar, target, config);

        GlassBlurDrawable linkedExisting = null;
        if (existing != null) {
            // An existing drawable with nothing to show is released, but its own linked drawable
            // survives and becomes this one's link.
            if (existing.snapshot == null || existing.released) {
                final GlassBlurDrawable nextExisting = existing.nextDrawable;
                existing.nextDrawable = null;
                existing.releaseState();
                linkedExisting = nextExisting;
            } else {
                // An existing drawable that shows a snapshot is frozen instead: its fade is
                // paused, its timeout and pre-draw listener are removed and its older link is
                // released, so this branch chains at most two drawables.
                if (existing.fadeAnimator != null) {
                    existing.fadeAnimator.pause();
                }
                existing.handler.removeCallbacks(existing.timeoutRunnable);
                existing.removePreDraw();

                final GlassBlurDrawable nextExisting = existing.nextDrawable;
                existing.nextDrawable = null;
                if (nextExisting != null) {
                    nextExisting.releaseState();
                }
                linkedExisting = existing;
            }
        }

        drawable.nextDrawable = linkedExisting;
        activeDrawables.put(parent, drawable);
        parent.addOnAttachStateChangeListener(drawable);

        drawable.handler.postAtTime(drawable.timeoutRunnable, drawable.startTime);

        try {
            // glassViewList must be filled before the clip path is built from it.
            drawable.collectViews(tabBar);
            drawable.collectViews(target);
            drawable.clipPath.rewind();
            drawable.buildClipPath(drawable.clipPath);

            drawable.preDrawListener = new DeferredPreDraw(drawable, 0);
            rootView.getViewTreeObserver().addOnPreDrawListener(drawable.preDrawListener);
            drawable.bindGlassViews();

            Rect capturePosition = new Rect(barBounds);
            // Bounds are root-relative; adding the root's window position gives the capture area
            // in window coordinates.
            rootView.getLocationInWindow(coords);
            capturePosition.offset(coords[0], coords[1]);

            drawable.captureBlur(((Activity) ctx).getWindow(), capturePosition);
        } catch (RuntimeException e) {
            // Any setup failure runs the timeout path immediately instead of waiting for
            // startTime.
            drawable.timeoutRunnable.run();
        }
    }

    /**
     * Depth-first search for a visible SurfaceView; hidden views, views at alpha 0.01 or less and
     * views with no on-screen area are skipped along with their subtrees.
     */
    public static SurfaceView findSurfaceView(View view) {
        if (view == null || !view.isShown() || view.getAlpha() <= 0.01f) {
            return null;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return null;
        }
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Topmost children first
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                SurfaceView sv = findSurfaceView(vg.getChildAt(i));
                if (sv != null) {
                    return sv;
                }
            }
        }
        return null;
    }

    /**
     * Appends the glassPath of each shown, non-transparent view in glassViewList to path,
     * transformed into root view coordinates.
     */
    public final void buildClipPath(Path path) {
        for (com.example.liquidglass.GlassView v : (ArrayList<com.example.liquidglass.GlassView>) glassViewList) {
            if (!v.isShown() || v.getAlpha() <= 0) continue;

            // Map the view's shape into root view coordinates
            matrix.reset();
            View current = v;
            // Each step applies the child's own transform, then moves it to its position in the
            // parent minus the parent's scroll: left 20 and top 30 inside a parent scrolled down
            // 10 give a translation of (20, 20).
            while (current != rootView && current.getParent() instanceof View) {
                View parent = (View) current.getParent();
                matrix.postConcat(current.getMatrix());
                matrix.postTranslate(
                        current.getLeft() - parent.getScrollX(),
                        current.getTop() - parent.getScrollY());
                current = parent;
            }
            // The walk ended at a non-view parent before reaching rootView, so the view lies
            // outside this root and is left out.
            if (current != rootView) continue;

            Checks.checkNotNullParameter(path, com.example.liquidglass.GlassView.encodedStrings[5]);
            path.addPath(v.glassPath, matrix);
        }
    }

    /**
     * Any failure while building or starting the 320 ms linear fade releases the drawable.
     */
    public final void startFadeIn() {
        if (released) {
            return;
        }
        try {
            fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeAnimator.setDuration(320);
            fadeAnimator.setInterpolator(new LinearInterpolator());
            fadeAnimator.addUpdateListener(new AnimatorUpdate(0, this));
            fadeAnimator.addListener(new AnimationEndListener(this));
            fadeAnimator.start();
        } catch (Throwable t) {
            releaseState();
        }
    }

    /**
     * Adds every glass view in the subtree, nested ones included; the list is never cleared here,
     * so repeated calls accumulate.
     */
    public final void collectViews(View view) {
        if (view == null) return;
        if (view instanceof com.example.liquidglass.GlassView) {
            glassViewList.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectViews(vg.getChildAt(i));
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing is painted before a snapshot exists or after release.
        if (snapshot == null || released) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(bounds);
        ViewTextHelper.clipOutPath(canvas, clipPath);
        glassClipPath.rewind();
        // Rebuilt on every frame from the current glass positions, whereas clipPath stays as it
        // was built at attach.
        buildClipPath(glassClipPath);
        ViewTextHelper.clipOutPath(canvas, glassClipPath);

        destRect.set(bounds);
        paint.setAlpha(Checks.toAlpha(alpha));
        // A null source rectangle draws the whole bitmap stretched into bounds, so a snapshot
        // captured at reduced width still fills the full area.
        canvas.drawBitmap(snapshot, null, destRect, paint);
        canvas.restoreToCount(save);

        if (!invalidatePosted) {
            invalidatePosted = true;
            handler.post(new TaskRunner(this, 1));
        }
    }

    /**
     * Ignored: transparency comes only from the alpha field.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Runs the tab switch only while not released and with the host attached; a throw is logged
     * and releases the drawable.
     */
    public final void capture() {
        if (released) {
            return;
        }
        if (!host.isAttachedToWindow()) {
            return;
        }
        try {
            tabSwitch.invoke();
        } catch (Throwable t) {
            XposedBridge.log(logTags[0] + t);
            releaseState();
        }
    }

    public final void releaseState() {
        if (released) {
            return;
        }
        released = true;

        // The pending capture job goes to the background handler instead of being touched on this
        // thread.
        BlurResultHolder streamTask = this.blurJob;
        if (streamTask != null) {
            BackgroundHandler.handler.post(new ActionRunnable(1, streamTask));
        }

        handler.removeCallbacks(timeoutRunnable);
        removePreDraw();

        // Listeners are removed before cancel, so cancelling does not fire this drawable's end
        // listener during teardown.
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }

        rootView.getOverlay().remove(this);

        if (blurResult != null) {
            blurResult.release();
            blurResult = null;
        }
        glassViews = null;
        host.removeOnAttachStateChangeListener(this);
        // Only the drawable registered for the host clears that registration, so releasing an
        // older drawable leaves its successor in place.
        if (activeDrawables.get(host) == this) {
            activeDrawables.remove(host);
            // Nothing captured yet: hand the host over to the previous drawable
            if (snapshot == null && nextDrawable != null
                    && host.isAttachedToWindow()
                    && host.isShown()) {
                final GlassBlurDrawable nd = nextDrawable;
                nextDrawable = null;
                activeDrawables.put(host, nd);
                if (!nd.released) {
                    // The handed-back drawable gets a new 900 ms timeout, and its paused fade
                    // resumes, or a new fade starts if none was created.
                    nd.handler.postDelayed(nd.timeoutRunnable, 900);
                    if (nd.fadeAnimator != null) {
                        nd.fadeAnimator.resume();
                    } else {
                        nd.startFadeIn();
                    }
                }
            }
        }

        // Non-null only when no handoff happened, so the linked drawable is released together with
        // this one.
        final GlassBlurDrawable next = nextDrawable;
        nextDrawable = null;
        if (next != null) {
            next.releaseState();
        }
        // snapshot is cleared now so draw stops using it; the old bitmap reaches BitmapRecycler
        // 300 ms later.
        final Bitmap snapshotToRecycle = snapshot;
        snapshot = null;
        handler.postDelayed(
                new BitmapRecycler(snapshotToRecycle, 0),
                300);
        host.invalidate();
        // With no drawable left for an attached host, a delayed refresh pass is scheduled.
        if (activeDrawables.get(host) == null
                && host.isAttachedToWindow()) {
            schedulePending(
                    host, (LiquidGlassTabBar) tabBar, target);
        }
    }

    /**
     * Sets up a background capture of bounds that uses an overlapping SurfaceView from the
     * backdrop source when there is one, and records the blurJob that releaseState hands off.
     */
    public final void captureBlur(Window window, Rect windowBounds) {
        SurfaceView surface = findSurfaceView(TabBarGlassHelper.findBackdropSource((ViewGroup) config.owner));
        Rect surfaceRect = new Rect();
        // Width is capped at 1080: bounds 1440 wide give scale 0.75, while bounds 720 wide keep
        // scale 1.
        int bitmapWidth = Math.min(1080, bounds.width());
        float scale = (float) bitmapWidth / (float) bounds.width();
        boolean useSurface = false;
        float surfaceOffsetY = 0;
        float surfaceOffsetX = 0;

        // Only a surface whose Surface is valid is used; otherwise null is passed on.
        if (surface != null && surface.getHolder().getSurface().isValid()) {
            int[] surfaceOrigin = new int[2];
            int[] hostOrigin = new int[2];
            surface.getLocationOnScreen(surfaceOrigin);
            rootView.getLocationOnScreen(hostOrigin);
            // Bounds expressed in the surface's coordinate space
            surfaceRect.set(bounds);
            surfaceRect.offset(
                    hostOrigin[0] - surfaceOrigin[0],
                    hostOrigin[1] - surfaceOrigin[1]);
            // After intersect, surfaceRect is the overlapping part in surface coordinates; adding
            // the surface-to-host offset and subtracting the corner of bounds places it inside
            // bounds before scaling.
            if (surfaceRect.intersect(
                    0, 0, surface.getWidth(), surface.getHeight())) {
                useSurface = true;
                // Offset of the overlapping surface region inside bounds, scaled. A surface 200
                // pixels below the host gives a top of 200 * scale; surfaceOffsetX holds the
                // horizontal offset.
                surfaceOffsetX = (surfaceOrigin[0] - hostOrigin[0]
                        + surfaceRect.left - bounds.left) * scale;
                surfaceOffsetY = (surfaceOrigin[1] - hostOrigin[1]
                        + surfaceRect.top - bounds.top) * scale;
            } else {
                surface = null;
            }
        } else {
            surface = null;
        }

        blurJob = new BlurResultHolder(useSurface,
                new AnchorPosition(this, surfaceOffsetX, surfaceOffsetY),
                new TaskRunner(this, 0));

        // The capture runs on the background handler with the scaled width, the scale, the surface
        // region and the window area.
        BackgroundHandler.handler.post(
                new BitmapCaptureTask(this, bitmapWidth, scale, surface,
                        surfaceRect, window, windowBounds));
    }

    public final void removePreDraw() {
        if (preDrawListener != null) {
            ViewGroup rootView = this.rootView;
            // ViewTreeObserver throws once it is no longer alive, so removal is skipped in that
            // case; the field is cleared either way.
            if (rootView.getViewTreeObserver().isAlive()) {
                rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
        }
        preDrawListener = null;
    }

    /**
     * Cancels the host's scheduled runnables and takes over its pending backdrop when matchesGlass
     * accepts the root and the current top-level glass views; otherwise the old backdrop is
     * released and blurResult stays null.
     */
    public final void bindGlassViews() {
        GlassBlurDrawable.cancelPending(host);
        final BackdropSnapshot oldState = (BackdropSnapshot) pendingBlurs.remove(host);

        ArrayList glassViews = new ArrayList();
        collectGlassViews(tabBar, glassViews);
        collectGlassViews(target, glassViews);
        final com.example.liquidglass.GlassView[] views = (com.example.liquidglass.GlassView[]) glassViews.toArray(new com.example.liquidglass.GlassView[0]);

        // Reuse the pending backdrop when it still fits these glass views
        if (oldState != null && oldState.matchesGlass(rootView, views)) {
            blurResult = oldState.backdrop;
            this.glassViews = views;
        } else {
            if (oldState != null) {
                BackdropView backdrop = oldState.backdrop;
                if (backdrop != null) {
                    backdrop.release();
                    return;
                }
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    /**
     * Detaching the host ends the transition through releaseState.
     */
    @Override
    public final void onViewDetachedFromWindow(View view) {
        releaseState();
    }
}
