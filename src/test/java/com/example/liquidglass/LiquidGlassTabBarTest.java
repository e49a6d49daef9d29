/*
 * Tests LiquidGlassTabBar with four tabs in a 320 by 64 box: layout and drawing, selection by tap,
 * by drag and by host sync, and badges. setUp pauses the choreographer so the bar's springs only
 * advance when frames idles the main looper, 16 ms per step. The helpers read the bar's
 * package-visible state directly: tab and capsule centres in bar coordinates, the running flag of
 * each of its five springs, and a settled check built on them. frames is static and
 * package-visible, and LiquidGlassButtonTest uses it too.
 */
package com.example.liquidglass;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.r643fef0606.g26cee64682.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.glass.LabelIcon;
import app.glass.PlusIconDrawable;
import app.glass.RenderContext;
import app.glass.TabItemViews;
import app.glass.TextIconDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiquidGlassTabBarTest {
    private LiquidGlassTabBar bar;
    /**
     * Holds every value passed to the tab listener, in order, so tests can check which selections
     * were reported and that host syncs add none.
     */
    private final List<Object> selected = new ArrayList<>();

    @Before
    public void setUp() {
        // Each frame waits for the clock instead of running at once.
        ShadowChoreographer.setPaused(true);
        // Springs left running by an earlier test hold this thread's frame loop, which the
        // looper reset has dropped.
        RenderContext.instances.remove();
        // A plain Activity is built and resumed only to host the bar.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new LiquidGlassTabBar(activity);
        Drawable group = activity.getDrawable(R.drawable.ic_group);
        Drawable chat = activity.getDrawable(R.drawable.ic_social_chat);
        // The four tabs mix a plus drawable, two resource drawables and a text drawable, so each
        // kind of icon is drawn and copied to the overlay.
        bar.setTabs(Arrays.asList(new LabelIcon("Home", new PlusIconDrawable()), new LabelIcon("Chat", chat),
                new LabelIcon("Group", group), new LabelIcon("Me", new TextIconDrawable())));
        bar.setOnTabSelected(value -> selected.add(value));
        FrameLayout root = new FrameLayout(activity);
        // With 320 px across, each tab gets (320 - 2 × left padding) / 4, which the first test
        // asserts.
        root.addView(bar, new FrameLayout.LayoutParams(320, 64));
        activity.setContentView(root);
        // Ten frames let layout and the first capsule placement settle before any test runs.
        frames(10);
    }

    /**
     * Each step advances the clock 16 ms, about one 60 Hz frame; for example frames(200) runs 3.2
     * s of animation.
     */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(16, MILLISECONDS);
        }
    }

    /**
     * Down time and event time are both the current clock for every action, and y = 32 is the
     * vertical middle of the 64 px bar.
     */
    private void touch(int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 32, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Tab lefts are relative to tabContainer, so its own left is added to give bar coordinates,
     * the same space the touch x is in.
     */
    private float tabCenter(int index) {
        View tab = bar.tabs.get(index).container;
        return bar.tabContainer.getLeft() + tab.getLeft() + tab.getWidth() / 2f;
    }

    /**
     * translationX is included because the capsule moves by translation rather than by a new
     * layout.
     */
    private float capsuleCenter() {
        GlassView capsule = bar.capsule;
        return capsule.getLeft() + capsule.getTranslationX() + capsule.getWidth() / 2f;
    }

    /**
     * The bar counts as at rest only when none of the five springs is running.
     */
    private boolean springsRunning() {
        return bar.positionSpring.springAnimation.running || bar.expansionSpring.springAnimation.running
                || bar.scaleSpring.springAnimation.running || bar.heightSpring.springAnimation.running
                || bar.pressSpring.springAnimation.running;
    }

    /**
     * The position spring must sit exactly on the index, with the capsule back at scale 1 and no
     * selection progress left.
     */
    private void assertSettledOn(int index) {
        assertFalse(springsRunning());
        assertFalse(bar.animatingSelection);
        assertEquals(index, bar.selectedIndex);
        assertEquals(index, bar.positionSpring.valueHolder.value, 0f);
        // At an end tab the last placement may still hold a trace of the drag stretch.
        assertEquals(tabCenter(index), capsuleCenter(), 4f);
        assertEquals(1f, bar.capsule.getScaleX(), 1e-3f);
        assertEquals(0f, bar.selectionProgress, 1e-3f);
    }

    /**
     * Returns true at the first pixel inside rect whose alpha byte, the top 8 bits of ARGB, is not
     * zero; an empty rect gives false.
     */
    private static boolean drawn(Bitmap bitmap, Rect rect) {
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                if ((bitmap.getPixel(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void laysOutTabsAndPlacesCapsuleBehindSelection() {
        // 200 frames, 3.2 s of clock, leave time for every spring to settle.
        bar.setSelectedIndex(1);
        frames(200);
        assertEquals(4, bar.tabContainer.getChildCount());
        float tabWidth = bar.tabWidth();
        // Exact equality: the tab width is the padded inner width split into four, with no
        // rounding.
        assertEquals((320 - 2 * bar.getPaddingLeft()) / 4f, tabWidth, 0f);
        // The bar is drawn into an ARGB_8888 bitmap from its origin, so bitmap pixels line up with
        // bar coordinates.
        Bitmap bitmap = Bitmap.createBitmap(320, 64, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        for (int i = 0; i < 4; i++) {
            TabItemViews tab = bar.tabs.get(i);
            assertEquals(tabWidth, tab.container.getWidth(), 1f);
            assertEquals(bar.dp(24), tab.icon.getWidth());
            for (View part : new View[]{tab.icon, tab.titleView}) {
                Rect rect = new Rect(0, 0, part.getWidth(), part.getHeight());
                // Turns the part's local rect into bar coordinates so it can be checked against
                // the bitmap.
                bar.offsetDescendantRectToMyCoords(part, rect);
                assertTrue("tab " + i + " draws its icon and label", drawn(bitmap, rect));
            }
            // The overlay copy of each icon is its own instance (GlassDrawable's constant state).
            Drawable icon = tab.icon.getDrawable();
            Drawable overlayIcon = bar.overlayTabs.get(i).icon.getDrawable();
            assertNotSame(icon, overlayIcon);
            assertSame(icon.getClass(), overlayIcon.getClass());
        }
        assertEquals("Chat", bar.tabs.get(1).titleView.getText().toString());
        assertEquals(View.VISIBLE, bar.capsule.getVisibility());
        // The capsule's width is the tab width cut to an int.
        assertEquals((int) tabWidth, bar.capsule.getWidth());
        assertSettledOn(1);
        // The capsule takes its backdrop from the overlay container, not from the bar itself.
        assertSame(bar.overlayContainer, bar.capsule.backdropOverlaySource);
        // setSelectedIndex(1) reports to the listener once.
        assertEquals(Arrays.asList(1), selected);

        // A later inactive tint takes the title shadows off.
        assertTrue(bar.tabs.get(0).titleView.getShadowRadius() > 0f);
        // Setting an inactive tint after setup clears the shadow on both the real and the overlay
        // titles.
        bar.setInactiveTintColor(0xFF808080);
        assertEquals(0f, bar.tabs.get(0).titleView.getShadowRadius(), 0f);
        assertEquals(0f, bar.overlayTabs.get(0).titleView.getShadowRadius(), 0f);
    }

    @Test
    public void tapDragAndHostSyncMoveTheCapsule() {
        // setUp leaves tab 0 selected and at rest.
        assertSettledOn(0);
        // A tap on tab 2 selects it at once; the capsule swells, springs over and collapses.
        touch(MotionEvent.ACTION_DOWN, tabCenter(2));
        // Down and up at the same x count as a tap.
        touch(MotionEvent.ACTION_UP, tabCenter(2));
        assertEquals(Arrays.asList(2), selected);
        float maxScale = 0f;
        // baseScaleX is sampled every frame because the capsule collapses back to 1; only the peak
        // along the way shows the swell.
        for (int i = 0; i < 200; i++) {
            frames(1);
            maxScale = Math.max(maxScale, bar.baseScaleX);
        }
        assertTrue("capsule expanded on its way", maxScale > 1.15f);
        assertSettledOn(2);

        // A press on the capsule holds off host syncs; dragging it to tab 0 selects that tab.
        touch(MotionEvent.ACTION_DOWN, tabCenter(2));
        assertTrue(bar.pressedOnSelection);
        // While the capsule is pressed, a host request for tab 3 leaves selectedIndex at 2.
        bar.animateSelectionTo(3);
        assertEquals(2, bar.selectedIndex);
        touch(MotionEvent.ACTION_MOVE, tabCenter(1));
        // Five pixels past tab 0's centre keeps the finger inside tab 0.
        touch(MotionEvent.ACTION_MOVE, tabCenter(0) + 5);
        frames(10);
        // Ten frames in, the capsule has followed the finger past tab 1.
        assertTrue(capsuleCenter() < tabCenter(1));
        touch(MotionEvent.ACTION_UP, tabCenter(0) + 5);
        frames(200);
        // The drag release reports 0, and the request for 3 made during the press was not applied,
        // since the bar settles on 0.
        assertEquals(Arrays.asList(2, 0), selected);
        assertSettledOn(0);

        // A host sync moves it without telling the listener.
        bar.animateSelectionTo(3);
        frames(200);
        assertSettledOn(3);
        assertEquals(Arrays.asList(2, 0), selected);
        assertNull(bar.pendingIndex);
    }

    @Test
    public void badgeShowsAndEmptyBadgeHides() {
        // A badge set on one index shows on both the real tab and its overlay copy.
        bar.setBadge(1, "3");
        for (TabItemViews tab : new TabItemViews[]{bar.tabs.get(1), bar.overlayTabs.get(1)}) {
            assertEquals(View.VISIBLE, tab.badgeView.getVisibility());
            assertEquals("3", tab.badgeView.getText().toString());
            // The badge takes the tab's own background object rather than a new one.
            assertSame(tab.background, tab.badgeView.getBackground());
        }
        // The badge text is appended to the tab's label after a comma for accessibility.
        assertEquals("Chat, 3", bar.tabs.get(1).container.getContentDescription().toString());
        assertEquals(View.GONE, bar.tabs.get(0).badgeView.getVisibility());

        // An empty badge hides the view, removes its background and restores the plain label.
        bar.setBadge(1, "");
        TabItemViews tab = bar.tabs.get(1);
        assertEquals(View.GONE, tab.badgeView.getVisibility());
        assertNull(tab.badgeView.getBackground());
        assertEquals("Chat", tab.container.getContentDescription().toString());
        // Dot mode: an empty badge tagged TRUE shows.
        tab.badgeView.setTag(Boolean.TRUE);
        assertTrue(LiquidGlassTabBar.updateBadgeVisibility(tab));
        assertEquals(View.VISIBLE, tab.badgeView.getVisibility());
    }
}
