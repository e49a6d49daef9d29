/*
 * Robolectric tests, drawn with native graphics, of the glass dock added over a host screen's
 * bottom dock. Each test runs start, which prepares the target, opens a DockActivity with the
 * given item count and anchor flag, replays the host, and then advances the main looper so posted
 * work can run. Each test then reads the LiquidGlassTabBar found among host.root's children and
 * the original dock's alpha and visibility. Between them they cover when a bar is made, how taps,
 * selection and badges pass between bar and app, when the bar hides, and how removing the dock
 * undoes everything, padding included.
 */
package app.glass;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InsetsSource;
import android.view.InsetsState;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowInsets;

import com.example.liquidglass.LiquidGlassTabBar;

import de.robv.android.xposed.XposedBridge;

import host.DockActivity;
import host.DockHost;
import host.ModuleStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialDockTest {
    private DockActivity activity;
    private DockHost host;

    // The module started in the stand-in target, then a screen whose dock has items items.
    private void start(int items, boolean anchor) throws Throwable {
        ModuleStart.startTarget();
        activity = DockActivity.start(items, anchor);
        host = activity.dock;
        DockHost.replay(activity);
        frames();
    }

    /**
     * Six 50 ms steps move the main looper clock on by 300 ms and run whatever falls due,
     * including delayed posts and layout passes.
     */
    private static void frames() {
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Only direct children of host.root are searched; null means no glass bar is attached.
     */
    private LiquidGlassTabBar bar() {
        for (int i = 0; i < host.root.getChildCount(); i++) {
            if (host.root.getChildAt(i) instanceof LiquidGlassTabBar) {
                return (LiquidGlassTabBar) host.root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Samples the middle pixel of the icon's bitmap; the cast fails unless the drawable is a
     * BitmapDrawable.
     */
    private static int centre(android.graphics.drawable.Drawable icon) {
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void dockOfThreeToFiveItemsWithAnchorGetsGlassDock() throws Throwable {
        // 3 and 5 are the smallest and largest item counts that get a bar in this test; 2 and 6
        // below get none.
        for (int n : new int[] {3, 5}) {
            start(n, true);
            LiquidGlassTabBar bar = bar();
            assertNotNull(bar);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(n, bar.tabs.size());
            for (int i = 0; i < n; i++) {
                assertEquals(DockHost.TITLES[i], bar.tabs.get(i).titleView.getText().toString());
            }
            // The module's own icons: the first tab the chat icon, the others the features icon.
            assertEquals(Color.TRANSPARENT, centre(bar.tabs.get(0).icon.getDrawable()));
            // The second tab's icon is the opaque features colour at its centre, while the first
            // tab's chat icon is transparent there.
            assertEquals(0xFF00ACC1, centre(bar.tabs.get(1).icon.getDrawable()));
            // The original dock stays in place but is faded to alpha 0 while the glass shows.
            assertEquals(0f, host.dock.getAlpha(), 0f);
            // The bar's bottom edge, translation included, must lie inside the root.
            assertTrue(bar.getTop() + bar.getTranslationY() + bar.getHeight() <= host.root.getHeight());
        }
        for (int n : new int[] {2, 6}) {
            start(n, true);
            assertNull(bar());
            // With no bar made, the dock keeps full alpha.
            assertEquals(1f, host.dock.getAlpha(), 0f);
        }
        // Four items are within range, but without the anchor no bar is made.
        start(4, false);
        assertNull(bar());
        assertEquals(1f, host.dock.getAlpha(), 0f);
    }

    /**
     * The down and up go at the view's centre in window coordinates through the decor view, so the
     * touch travels the whole hierarchy, and any hooks on it, as a real click would.
     */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapClicksAppItemAndSelectionFollowsApp() throws Throwable {
        start(4, true);
        LiquidGlassTabBar bar = bar();
        tap(bar.tabs.get(2).container);
        frames();
        // Tapping the glass tab clicks the app's own item 2 exactly once, and the app's selection
        // and the bar's selection both move to it.
        assertEquals(1, host.clicks[2]);
        assertTrue(host.items.get(2).isSelected());
        assertEquals(2, bar.getSelectedIndex());
        // A selection made by the app reaches the bar after frames, without clicking item 3.
        host.select(3);
        frames();
        assertEquals(3, bar.getSelectedIndex());
        assertEquals(0, host.clicks[3]);
        // The faded dock takes no touches of its own; they go on to the views beneath it.
        long now = SystemClock.uptimeMillis();
        // The hooked method named by ViewHooks.strings[11] is called directly on the dock with a
        // down event and must return false.
        assertEquals(Boolean.FALSE, XposedBridge.invokeHooked(host.dock.getClass().getMethod(ViewHooks.strings[11], MotionEvent.class),
                host.dock, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void badgeIsMirroredAndCleared() throws Throwable {
        start(4, true);
        // Both text and visibility of the app's count view are copied to the badge; hiding the
        // count empties the badge text and sets it GONE.
        host.counts.get(1).setText("3");
        host.counts.get(1).setVisibility(View.VISIBLE);
        frames();
        android.widget.TextView badge = bar().tabs.get(1).badgeView;
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        host.counts.get(1).setVisibility(View.GONE);
        frames();
        assertEquals("", badge.getText().toString());
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Copies the current insets state, adds an IME source covering the bottom half of the decor
     * view with the given visibility, hands the copy to the insets controller, and runs frames so
     * the module reacts.
     */
    private void keyboard(boolean shown) {
        View decor = activity.getWindow().getDecorView();
        ViewRootImpl root = decor.getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        InsetsSource ime = state.getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime());
        ime.setFrame(0, decor.getHeight() / 2, decor.getWidth(), decor.getHeight());
        ime.setVisible(shown);
        root.getInsetsController().onStateChanged(state);
        decor.invalidate();
        frames();
    }

    @Test
    public void hidesForKeyboardOrHiddenDockAndRestoresOnDetach() throws Throwable {
        start(4, true);
        LiquidGlassTabBar bar = bar();
        // While the keyboard shows, the bar goes INVISIBLE and the dock returns to alpha 1; hiding
        // the keyboard brings the bar back.
        keyboard(true);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(1f, host.dock.getAlpha(), 0f);
        keyboard(false);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A GONE dock also hides the bar, and making the dock visible again fades the dock back to
        // 0.
        host.dock.setVisibility(View.GONE);
        frames();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        host.dock.setVisibility(View.VISIBLE);
        frames();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0f, host.dock.getAlpha(), 0f);

        // Detaching the dock removes the bar and restores the dock's alpha and accessibility
        // importance; reattaching builds a new bar, not the old one.
        host.root.removeView(host.dock);
        frames();
        assertNull(bar());
        assertEquals(1f, host.dock.getAlpha(), 0f);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, host.dock.getImportantForAccessibility());
        host.root.addView(host.dock);
        frames();
        assertNotNull(bar());
        assertNotSame(bar, bar());
        assertEquals(0f, host.dock.getAlpha(), 0f);
    }

    @Test
    public void contentBeneathIsPaddedClearOfGlassDock() throws Throwable {
        start(4, true);
        LiquidGlassTabBar bar = bar();
        int[] list = new int[2];
        int[] glass = new int[2];
        host.list.getLocationInWindow(list);
        bar.getLocationInWindow(glass);
        // The page gets no extra padding; the list is padded so that the bottom of its content
        // area is at or above the glass bar's top.
        assertEquals(0, host.page.getPaddingBottom());
        assertTrue(host.list.getPaddingBottom() > 0);
        assertTrue(list[1] + host.list.getHeight() - host.list.getPaddingBottom() <= glass[1]);
        // With the dock gone, the list padding returns to 0 and the page's bottom padding is
        // dp(56) again.
        host.root.removeView(host.dock);
        frames();
        assertEquals(0, host.list.getPaddingBottom());
        assertEquals(host.dp(56), host.page.getPaddingBottom());
    }
}
