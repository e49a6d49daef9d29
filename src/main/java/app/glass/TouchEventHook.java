package app.glass;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * Placed by ViewHooks.hookGroup on the host dock's touch method. While the glass dock stands in
 * for the hidden host dock, the host consumes no touches; otherwise the call runs as usual.
 */
public final class TouchEventHook extends XC_MethodHook {
    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        Object attached = XposedHelpers.getAdditionalInstanceField(param.thisObject, ViewHooks.strings[0]);
        if (attached instanceof TabBarAttacher && ((TabBarAttacher) attached).tabsHidden) {
            param.setResult(Boolean.FALSE);
        }
    }
}
