/*
 * Before the hooked method runs, treats the receiver as a View and the first argument as a Rect
 * and passes both to GlassViewUtils.adjustClipBounds. The result is written back into the argument
 * array, so the method receives it.
 */
package app.glass;

import android.graphics.Rect;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

// Replaces the hooked method's Rect argument with an adjusted one before the call
public final class ViewRectHook extends XC_MethodHook {
    public static final String[] logTag = new String[] {
      StringCipher.decode(new String[]{"c8c604e955d6f31965dadd0a194fa67ac518942ad5dacc41ca631d8d0cf5bafc81b5f49121b947110e32e0783b8eb46a921ae73f318cd5b70bac0362864dd73fbd2a95cb342f743edbd1179c99ca60160d560c47e0c2aacf76a3657d44d4"},
              "03e02f9065fc2f44a6338bf2442b82dceac03be21121c72e5714217b0d951e83")
    };

    @Override
    public final void beforeHookedMethod(MethodHookParam param) {
        try {
            View targetView = (View) param.thisObject;

            // The argument is replaced only after adjustClipBounds returns, so any exception
            // leaves the original Rect in place.
            param.args[0] = GlassViewUtils.adjustClipBounds(targetView, (Rect) param.args[0]);
        } catch(Throwable exception) {
            // Catching Throwable keeps errors out of the hooked method.
            LogUtils.logError(new StringBuilder(), logTag[0], exception);
        }
    }
}
