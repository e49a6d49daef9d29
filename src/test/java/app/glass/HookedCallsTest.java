package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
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
    private static Rect clip(View view, Rect rect) throws Throwable {
        ModuleStart.invoke(View.class, "setClipBounds", view, rect);
        return view.getClipBounds();
    }

    @Test
    public void viewRectHookStretchesOnlyATrackedFullWidthClipEndingNearTheBottom() throws Throwable {
        ModuleStart.startTarget();
        TargetActivity activity = ModuleStart.startActivity();
        View tracked = activity.content, other = activity.content.getChildAt(0);
        GlassViewUtils.clipListeners.put(tracked, new ClipBoundsRestorer(activity.content, null));
        int w = tracked.getWidth(), h = tracked.getHeight(), gap = activity.dp(72);

        assertEquals(new Rect(0, 0, w, h), clip(tracked, new Rect(0, 0, w, h - gap)));
        assertEquals(new Rect(0, 0, w, h - gap - 1), clip(tracked, new Rect(0, 0, w, h - gap - 1)));
        assertEquals(new Rect(1, 0, w, h - 10), clip(tracked, new Rect(1, 0, w, h - 10)));
        assertNull(clip(tracked, null));
        Rect otherClip = new Rect(0, 0, other.getWidth(), other.getHeight() - 10);
        assertEquals(otherClip, clip(other, new Rect(otherClip)));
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
    public void frozenStateHookForcesFalseOnlyForItsClassWhileItsDockIsHidden() throws Throwable {
        Class<?> named = ModuleStart.HOST_CLASSES.named(FrozenStateHook.hookNames[0], Intercepting.class);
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
        assertEquals(true, XposedBridge.invokeHooked(intercept, exact, down));
        XposedHelpers.setAdditionalInstanceField(exact, ViewHooks.strings[0], attacher);
        XposedHelpers.setAdditionalInstanceField(sub, ViewHooks.strings[0], attacher);
        assertEquals(false, XposedBridge.invokeHooked(intercept, exact, down));
        assertEquals(true, XposedBridge.invokeHooked(intercept, sub, down));
        attacher.tabsHidden = false;
        assertEquals(true, XposedBridge.invokeHooked(intercept, exact, down));
    }
}
