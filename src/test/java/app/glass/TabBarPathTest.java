package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.liquidglass.LiquidGlassButton;
import com.example.liquidglass.LiquidGlassTabBar;

import host.CentreActivity;
import host.ModuleStart;
import host.TabContainer;
import host.TargetActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The tab-bar path in the module's stand-in host, through the hooks MainHook places. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabBarPathTest {
    private TargetActivity activity;

    @Before
    public void setUp() throws Throwable {
        ModuleStart.startTarget();
        activity = ModuleStart.startActivity();
    }

    private static void setEnabled(boolean enabled) {
        ModuleStart.enableModule(ModuleStart.TARGET, enabled);
        ModuleSettings.cachedEnabled = null;
    }

    /** The app lays out its tab row; ViewHookCallback sees it and the tab-bar pass runs. */
    private static void pass(TabContainer container) throws Throwable {
        View row = container.row;
        ModuleStart.invoke(View.class, "layout", row, row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        idle();
    }

    /** Runs what is due on the main and background threads, which hand work to each other. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            shadowOf(BackgroundHandler.handler.getLooper()).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    private TabContainer show(String... labels) {
        TabContainer container = labels.length == 0 ? activity.tabs : TabContainer.show(activity, labels);
        idle();
        return container;
    }

    private static MotionEvent touch(int action, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
    }

    @Test
    public void barOverFourTabsWithTheirLabelsAndSelection() throws Throwable {
        TabContainer container = show();
        container.select(2);
        pass(container);
        LiquidGlassTabBar bar = TabBarGlassHelper.findTabBar(container);
        assertNotNull(bar);
        assertEquals(4, bar.getTabCount());
        String[] labels = {"Home", "Friends", "Inbox", "Me"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], bar.tabs.get(i).titleView.getText().toString());
        }
        assertEquals(2, bar.getSelectedIndex());
        // Laid over the tab row at its bottom, the bar's height settled to the tabs' (at most 64dp).
        assertEquals(Math.round(64 * activity.getResources().getDisplayMetrics().density), bar.getHeight());
        assertEquals(container.getHeight(), bar.getBottom());
        assertNull(container.row.getBackground());
        assertNull(container.tabs.get(0).getBackground());
        // A second pass finds the bar and adds no other.
        pass(container);
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void glassTapSwitchesThePageUnderAFadingFreezeFrame() throws Throwable {
        TabContainer container = show();
        pass(container);
        LiquidGlassTabBar bar = TabBarGlassHelper.findTabBar(container);
        // What covers the window when the app's own tab is clicked.
        GlassBlurDrawable[] frame = new GlassBlurDrawable[1];
        float[] alphaAtClick = {-1f};
        container.tabs.get(3).setOnClickListener(v -> {
            frame[0] = (GlassBlurDrawable) GlassBlurDrawable.activeDrawables.get(container);
            alphaAtClick[0] = frame[0] != null && frame[0].snapshot != null ? frame[0].alpha : -1f;
            container.select(3);
        });
        // Frames only as the clock is moved on, so the fade can be watched.
        ShadowChoreographer.setPaused(true);
        float x = bar.getWidth() * 7 / 8f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar, x, y));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar, x, y));
        boolean faded = false;
        for (int t = 0; t < 800; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            idle();
            faded |= frame[0] != null && !frame[0].released && frame[0].alpha > 0.05f && frame[0].alpha < 0.95f;
        }
        // The page switched through the app's tab under the frozen frame at full alpha, which
        // then faded out and went; the bar shows the tab tapped.
        assertEquals(1f, alphaAtClick[0], 0f);
        assertEquals(3, container.selected());
        assertTrue(faded);
        assertTrue(frame[0].released);
        assertNull(frame[0].snapshot);
        assertNull(GlassBlurDrawable.activeDrawables.get(container));
        assertEquals(3, bar.getSelectedIndex());
    }

    @Test
    public void surfacePageMirroredBehindTheBarUntilTheTabSwitchOrModuleOff() throws Throwable {
        TabContainer container = show();
        container.select(1);
        pass(container);
        ModuleStart.frame(activity, 200);
        LiquidGlassTabBar bar = TabBarGlassHelper.findTabBar(container);
        BlurOverlayView overlay = TabBarGlassHelper.backdropViews.get(activity.content).get();
        View video = ((ViewGroup) container.pages.getChildAt(1)).getChildAt(0);
        // The overlay holds the part of the surface behind the bar, drawn where it was taken, and
        // the bar samples it.
        assertTrue(ModuleStart.surfaceBehind(container, bar).sameAs(overlay.cachedBitmap));
        int[] at = new int[2];
        int[] barAt = new int[2];
        overlay.getLocationOnScreen(at);
        bar.getLocationOnScreen(barAt);
        assertEquals(barAt[1] - at[1], overlay.offsetY);
        assertTrue(bar.getBackdropAdditionalSources().contains(overlay));

        // Robolectric's PixelCopy answers at once, drawing the surface (in its software mode, each
        // time): the bar moves meanwhile, so the copy comes back for a bar no longer there and is
        // dropped with the one it replaced; the next pre-draw copies again.
        video.setForeground(new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                bar.setTranslationY(bar.getTranslationY() - 1);
            }
        });
        System.setProperty("robolectric.pixelCopyRenderMode", "software");
        try {
            ShadowSystemClock.advanceBy(Duration.ofMillis(150));
            activity.content.getViewTreeObserver().dispatchOnPreDraw();
            assertNull(overlay.cachedBitmap);
            video.setForeground(null);
            activity.content.getViewTreeObserver().dispatchOnPreDraw();
            assertNotNull(overlay.cachedBitmap);
        } finally {
            System.clearProperty("robolectric.pixelCopyRenderMode");
        }

        // A tab switch resets the overlay (animators off: no freeze-frame, the switch is done with
        // the tap).
        ValueAnimator.setDurationScale(0f);
        try {
            bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar, 10, 10));
            bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar, 10, 10));
        } finally {
            ValueAnimator.setDurationScale(1f);
        }
        assertEquals(0, container.selected());
        assertNull(overlay.cachedBitmap);
        assertNull(overlay.surfaceView);
        assertFalse(TabBarGlassHelper.surfaceViews.containsKey(container));

        // With the module off the overlay leaves with the bar.
        setEnabled(false);
        pass(container);
        assertNull(overlay.getParent());
        assertFalse(TabBarGlassHelper.backdropViews.containsKey(activity.content));
    }

    @Test
    public void withAnimatorsOffATapSwitchesWithoutAFrame() throws Throwable {
        TabContainer container = show();
        pass(container);
        LiquidGlassTabBar bar = TabBarGlassHelper.findTabBar(container);
        ValueAnimator.setDurationScale(0f);
        try {
            float x = bar.getWidth() * 3 / 8f;
            bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar, x, 10));
            bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar, x, 10));
            assertEquals(1, container.selected());
            assertNull(GlassBlurDrawable.activeDrawables.get(container));
        } finally {
            ValueAnimator.setDurationScale(1f);
        }
    }

    /** The app lays out its bar with a centre control; the tab-bar pass runs. */
    private static void pass(CentreActivity screen) throws Throwable {
        screen.replay();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        idle();
    }

    @Test
    public void glassButtonOverTheCentreControlClicksIt() throws Throwable {
        CentreActivity screen = CentreActivity.start(true);
        pass(screen);
        LiquidGlassButton button = TabBarGlassHelper.findGlassButton(screen.container);
        assertNotNull(button);
        // Over the app's control (its bar fills the container), above the glass bar.
        assertEquals(screen.centre.getLeft(), button.getLeft());
        assertEquals(screen.centre.getTop(), button.getTop());
        assertEquals(screen.centre.getWidth(), button.getWidth());
        assertTrue(button.getZ() > TabBarGlassHelper.findTabBar(screen.container).getZ());
        screen.tapGlassButton();
        assertTrue(screen.centre.isSelected());
        assertEquals("Page New post", screen.page.getText().toString());
        // A second pass adds no other; the module off takes it with the bar.
        pass(screen);
        assertEquals(3, screen.container.getChildCount());
        setEnabled(false);
        pass(screen);
        assertNull(TabBarGlassHelper.findGlassButton(screen.container));
        assertEquals(1, screen.container.getChildCount());
        // A control off centre is refused: the bar comes, no button.
        setEnabled(true);
        CentreActivity offCentre = CentreActivity.start(false);
        pass(offCentre);
        assertNotNull(TabBarGlassHelper.findTabBar(offCentre.container));
        assertNull(TabBarGlassHelper.findGlassButton(offCentre.container));
    }

    @Test
    public void touchesOutsideTheBarFocusResumeAndHeightClamp() throws Throwable {
        TabContainer container = show();
        pass(container);
        LiquidGlassTabBar bar = TabBarGlassHelper.findTabBar(container);
        // Above the bar, over tab 1: the app's tab takes the gesture and is clicked.
        View tab = container.tabs.get(1);
        float y = (container.getHeight() - bar.getHeight()) / 2f;
        assertEquals(Boolean.TRUE, ModuleStart.invoke(ViewGroup.class, "dispatchTouchEvent", container, touch(MotionEvent.ACTION_DOWN, tab, 10, y)));
        assertSame(tab, TabBarGlassHelper.touchTargets.get(container).get());
        assertEquals(Boolean.TRUE, ModuleStart.invoke(ViewGroup.class, "dispatchTouchEvent", container, touch(MotionEvent.ACTION_UP, tab, 10, y)));
        idle();
        assertEquals(1, container.selected());
        assertNull(TabBarGlassHelper.touchTargets.get(container));
        // On the bar the touch stays with the bar.
        ModuleStart.invoke(ViewGroup.class, "dispatchTouchEvent", container, touch(MotionEvent.ACTION_DOWN, bar, 10, bar.getHeight() / 2f));
        assertNull(TabBarGlassHelper.touchTargets.get(container));
        ModuleStart.invoke(ViewGroup.class, "dispatchTouchEvent", container, touch(MotionEvent.ACTION_CANCEL, bar, 10, bar.getHeight() / 2f));

        // The app switched tabs on its own; focus, then resume, bring the bar along.
        container.select(2);
        ModuleStart.invoke(Activity.class, "onWindowFocusChanged", activity, true);
        assertEquals(2, bar.getSelectedIndex());
        container.select(0);
        ModuleStart.invoke(Activity.class, "onResume", activity);
        assertEquals(0, bar.getSelectedIndex());

        int height = container.getLayoutParams().height;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = 10;
        ModuleStart.invoke(View.class, "setLayoutParams", container, params);
        assertEquals(height, container.getLayoutParams().height);
        container.getLayoutParams().height = 5;
        ModuleStart.invoke(View.class, "requestLayout", container);
        assertEquals(height, container.getLayoutParams().height);
    }

    @Test
    public void moduleOffRemovesTheBarAndPutsTheContainerBack() throws Throwable {
        TabContainer container = show();
        boolean willNotDraw = container.row.willNotDraw();
        pass(container);
        assertNotNull(TabBarGlassHelper.findTabBar(container));
        assertTrue(container.row.willNotDraw());
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = 0;
        ModuleStart.invoke(View.class, "setLayoutParams", container, params);

        setEnabled(false);
        pass(container);
        assertNull(TabBarGlassHelper.findTabBar(container));
        assertEquals(1, container.getChildCount());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) container.row.getBackground()).getColor());
        for (View tab : container.tabs) {
            assertEquals(0xFFDDDDFF, ((ColorDrawable) tab.getBackground()).getColor());
        }
        assertEquals(willNotDraw, container.row.willNotDraw());
        // The app's own last height request stands again, unclamped.
        assertEquals(0, container.getLayoutParams().height);
        assertFalse(TabBarGlassHelper.pendingHeights.containsKey(container));
    }

    @Test
    public void fewerThanFourTabsAreLeftAsTheyAre() throws Throwable {
        TabContainer container = show("Home", "Inbox", "Me");
        pass(container);
        assertNull(TabBarGlassHelper.findTabBar(container));
        assertEquals(1, container.getChildCount());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) container.row.getBackground()).getColor());
    }
}
