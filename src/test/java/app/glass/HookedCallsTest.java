/*
 * Calls hooked View methods through ModuleStart and XposedBridge to check two paths: a layout walk
 * that stretches a row's clip down to its full height, and InterceptTouchHook, which stops a named
 * dock class from intercepting while the glass dock's tabs are hidden. Host classes are built from
 * Intercepting under the names the hook looks for.
 */
package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import host.DockActivity;

import host.ModuleStart;
import host.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HookedCallsTest {
    /**
     * Goes through the hooked setClipBounds and returns what the view keeps, so a test sees
     * whether the rect was changed.
     */
    private static Rect clip(View view, Rect rect) throws Throwable {
        ModuleStart.invoke(View.class, "setClipBounds", view, rect);
        return view.getClipBounds();
    }

    /**
     * Re-lays the view at its current bounds, only so that the hooked layout runs.
     */
    private static void layout(View view) throws Throwable {
        ModuleStart.invoke(View.class, "layout", view, view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void aLayoutFindsTheClippedRowWhoseFullWidthClipNearTheBottomIsStretchedUntilItDetaches() throws Throwable {
        ModuleStart.startTarget();
        TargetActivity activity = ModuleStart.startActivity();
        ViewGroup group = activity.clips.group;
        View row = activity.clips.row;
        int w = row.getWidth(), h = row.getHeight(), gap = activity.dp(72);
        Rect near = new Rect(0, 0, w, h - gap), full = new Rect(0, 0, w, h);
        // Before any walk the clip is kept as set.
        assertEquals(near, clip(row, new Rect(near)));

        // The group's layout runs the walk, which finds the row.
        layout(group);
        assertEquals(full, clip(row, new Rect(near)));
        // With gap = dp(72), a full-width clip ending at h - gap is stretched to h; one ending a
        // pixel higher, one starting at x 1, or null, is left as given.
        assertEquals(new Rect(0, 0, w, h - gap - 1), clip(row, new Rect(0, 0, w, h - gap - 1)));
        assertEquals(new Rect(1, 0, w, h - 10), clip(row, new Rect(1, 0, w, h - 10)));
        assertNull(clip(row, null));
        assertEquals(full, clip(row, new Rect(near)));
        group.removeView(row);
        // Once the row leaves the window it gets back the clip it asked for, not the stretched
        // one.
        assertEquals(near, row.getClipBounds());

        // Back in the window, the row is found again only by a walk after a layout change.
        group.addView(row);
        layout(group);
        assertEquals(near, clip(row, new Rect(near)));
        // The same layout without this frame step left the clip alone; after 16 ms it stretches
        // it.
        ModuleStart.frame(activity, 16);
        layout(group);
        assertEquals(full, clip(row, new Rect(near)));
    }

    /** A host dock that intercepts every gesture. */
    public static class Intercepting extends FrameLayout {
        public Intercepting(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }
    }

    @Test
    public void interceptTouchHookForcesFalseOnlyForItsClassWhileItsDockIsHidden() throws Throwable {
        // Intercepting stands in for the first dock class the hook names, with a subclass under
        // another name, to show the hook checks the exact class.
        Class<?> named = ModuleStart.HOST_CLASSES.named(InterceptTouchHook.hookNames[0], Intercepting.class);
        Class<?> subclass = ModuleStart.HOST_CLASSES.named("host.InterceptingSubclass", named);
        ModuleStart.startTarget();
        DockActivity activity = DockActivity.start(4, true);
        ModuleStart.replay(activity);
        TabBarAttacher attacher = (TabBarAttacher) XposedHelpers.getAdditionalInstanceField(activity.dock.dock, ViewHooks.strings[0]);
        assertTrue(attacher.tabsHidden);

        Context context = RuntimeEnvironment.getApplication();
        Object exact = named.getConstructor(Context.class).newInstance(context);
        Object sub = subclass.getConstructor(Context.class).newInstance(context);
        Method intercept = named.getMethod("onInterceptTouchEvent", MotionEvent.class);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Without the attacher field the dock's own true passes through.
        assertEquals(true, XposedBridge.invokeHooked(intercept, exact, down));
        XposedHelpers.setAdditionalInstanceField(exact, ViewHooks.strings[0], attacher);
        XposedHelpers.setAdditionalInstanceField(sub, ViewHooks.strings[0], attacher);
        assertEquals(false, XposedBridge.invokeHooked(intercept, exact, down));
        // The subclass keeps its true, and once tabsHidden is cleared the exact class does too.
        assertEquals(true, XposedBridge.invokeHooked(intercept, sub, down));
        attacher.tabsHidden = false;
        assertEquals(true, XposedBridge.invokeHooked(intercept, exact, down));
    }
}
