package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.view.View;

import host.ModuleStart;
import host.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HookedCallsTest {
    private static Rect clip(View view, Rect rect) throws Throwable {
        ModuleStart.invoke(View.class, "setClipBounds", view, rect);
        return view.getClipBounds();
    }

    @Test
    public void viewRectHookStretchesOnlyATrackedFullWidthClipEndingNearTheBottom() throws Throwable {
        ModuleStart.reset();
        ModuleStart.enableModule(ModuleStart.TARGET, true);
        ModuleStart.loadModule(ModuleStart.TARGET);
        ModuleStart.startApp(ModuleStart.TARGET);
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
}
