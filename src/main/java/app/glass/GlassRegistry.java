package app.glass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * After an activity resumes, starts a GlassAttacher on its window's root, one per root.
 * GlassAttacher drops its root from the registry once the root has left its window.
 */
public final class GlassRegistry extends XC_MethodHook {
    /** Weak keys, so a root whose window went away without another pre-draw is not held. */
    public static final Map<ViewGroup, GlassAttacher> registry = new WeakHashMap<>();

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        try {
            View root = ((Activity) param.thisObject).getWindow().getDecorView();
            if (root instanceof ViewGroup host && !registry.containsKey(host)) {
                GlassAttacher attacher = new GlassAttacher(host);
                registry.put(host, attacher);
                host.getViewTreeObserver().addOnPreDrawListener(attacher);
            }
        } catch (Throwable th) {
            LogUtils.logError(new StringBuilder(), "GlassRegistry: ", th);
        }
    }
}
