/*
 * Drives a LiquidGlassButton in a 90 px square through synthetic touches while the choreographer
 * is paused, so frames only advance when frames(n) idles the main looper in 16 ms steps. The touch
 * helper keeps the down time and dates each later event from it, so the test can fake how long a
 * finger was held. The single test checks the swell while pressed, the drag offset of shape and
 * icon, and which releases count as a click.
 */
package com.example.liquidglass;

import static com.example.liquidglass.LiquidGlassTabBarTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import app.glass.RenderContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiquidGlassButtonTest {
    private LiquidGlassButton button;
    private int clicks;
    private long downTime;

    @Before
    public void setUp() {
        // Frame callbacks now wait for the clock that frames moves, so pressAmount can be read at
        // fixed points of the animation.
        ShadowChoreographer.setPaused(true);
        // Drops this thread's RenderContext, which springs of an earlier test may still hold.
        RenderContext.instances.remove();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new LiquidGlassButton(activity);
        // Clicks are counted in a field so the test can check that only the plain release adds
        // one.
        button.setOnClickListener(v -> clicks++);
        FrameLayout root = new FrameLayout(activity);
        root.addView(button, new FrameLayout.LayoutParams(90, 90));
        activity.setContentView(root);
        frames(5);
    }

    /**
     * downTime is set only on ACTION_DOWN, so later MOVE and UP events share it and carry downTime
     * + heldMillis as their event time; for example UP with 2000 reports a press held for two
     * seconds. y is fixed at 45, the vertical centre of the 90 px button.
     */
    private void touch(int action, float x, long heldMillis) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, downTime + heldMillis, action, x, 45, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swellsWhilePressedAndClicksOnlyOnAPlainRelease() {
        // At rest the glass is 2/3 of the 90 px side.
        assertEquals(60f, button.outerBounds.width(), 0.01f);
        // Pressed at the centre, after 30 frames the press spring is expected near 0.6 and the
        // glass wider than 63 px.
        touch(MotionEvent.ACTION_DOWN, 45, 0);
        frames(30);
        assertTrue(button.isPressed());
        assertEquals(0.6f, button.pressAmount, 0.01f);
        assertTrue(button.outerBounds.width() > 63f);
        touch(MotionEvent.ACTION_UP, 45, 100);
        assertEquals(1, clicks);
        frames(60);
        assertEquals(0f, button.pressAmount, 0.001f);
        assertEquals(60f, button.outerBounds.width(), 0.01f);

        // Dragged: the shape and icon follow the finger, and the release does not click.
        touch(MotionEvent.ACTION_DOWN, 45, 0);
        // A move 40 px right of the centre drives pressAmount to 1 and shifts both the bounds and
        // the icon to the right.
        touch(MotionEvent.ACTION_MOVE, 85, 50);
        frames(30);
        assertEquals(1f, button.pressAmount, 0.01f);
        assertTrue(button.outerBounds.centerX() > 45f);
        assertTrue(button.getImageView().getTranslationX() > 0f);
        touch(MotionEvent.ACTION_UP, 85, 100);
        // Held past the long-press timeout: no click either.
        touch(MotionEvent.ACTION_DOWN, 45, 0);
        // Two seconds between down and up, with no move.
        touch(MotionEvent.ACTION_UP, 45, 2000);
        frames(60);
        assertEquals(1, clicks);
        // After 60 frames the drag offset has gone back to zero.
        assertEquals(0f, button.touchOffsetX, 0.001f);
    }
}
