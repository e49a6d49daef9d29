package app.glass;

import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Placed by MainHook after View.onAttachedToWindow: a dock of the class the social-dock path
 * covers (ViewHooks.isTargetClass) is handed to ViewHooks.hookGroup, which marks it once, hooks
 * its touch method, adds its listeners and schedules the floating bar.
 */
public final class DockGroupHook extends XC_MethodHook {
    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        if (param.thisObject instanceof ViewGroup && ViewHooks.isTargetClass((ViewGroup) param.thisObject)) {
            try {
                ViewHooks.hookGroup((ViewGroup) param.thisObject);
            } catch (Throwable th) {
                // hookGroup rethrows; the app's attach goes on and the next attach tries again.
                ViewHooks.logError("dock hook failed", th);
            }
        }
    }
}
