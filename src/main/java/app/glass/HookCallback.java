/*
 * An Xposed method hook whose mode picks what it does around the hooked call. Modes 0 and 1 run
 * after the call and pass the hooked Activity to TabBarGlassHelper.onActivityChanged. Modes 2 to 5
 * run before the call: 2 and 3 clamp a view's layout height, 4 routes a root view's touch gesture
 * to one tab view held in TabBarGlassHelper.touchTargets, and 5 makes the hooked method return
 * false for views in nonOpaqueViews. Any other mode falls back to the base hook.
 */
package app.glass;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class HookCallback extends XC_MethodHook {

  public final int mode;

  public HookCallback(int mode) {
    this.mode = mode;
  }

  @Override
  public void afterHookedMethod(MethodHookParam param) throws Throwable {
    switch (mode) {
      case 0:
        // Mode 0 acts only when the first argument is Boolean.TRUE, so a null or false argument
        // does nothing.
        if (Boolean.TRUE.equals(param.args[0])) {
          Object ctx = param.thisObject;
          if (ctx instanceof Activity) {
            TabBarGlassHelper.onActivityChanged((Activity) ctx);
          }
        }
        break;
      case 1:
        Object ctx = param.thisObject;
        if (ctx instanceof Activity) {
          TabBarGlassHelper.onActivityChanged((Activity) ctx);
        }
        break;
      default:
        super.afterHookedMethod(param);
        break;
    }
  }

  @Override
  public void beforeHookedMethod(MethodHookParam param) throws Throwable {
    switch (mode) {
      case 2:
        // Mode 2 clamps the incoming params before the hooked method applies them, while mode 3
        // clamps the view's current params.
        TabBarGlassHelper.clampLayoutHeight((View) param.thisObject, (ViewGroup.LayoutParams) param.args[0]);
        break;
      case 3:
        View view = (View) param.thisObject;
        TabBarGlassHelper.clampLayoutHeight(view, view.getLayoutParams());
        break;
      case 4:
        {
          View root = (View) param.thisObject;
          MotionEvent event = (MotionEvent) param.args[0];
          if (event != null) {
            int action = event.getActionMasked();
            WeakHashMap<View, WeakReference<View>> captures = TabBarGlassHelper.touchTargets;
            // The target starts as the view captured for this root earlier in the gesture.
            View target = (View) TabBarGlassHelper.getReferent(captures.get(root));
            // A new gesture drops any old capture and hit-tests again with findTouchedTab.
            if (action == MotionEvent.ACTION_DOWN) {
              captures.remove(root);
              target = TabBarGlassHelper.findTouchedTab(root, event);
            }
            if (target != null) {
              boolean consumed = true;
              // A detached or hidden target gets no event, but consumed stays true, so the event
              // is still swallowed.
              if (target.isAttachedToWindow() && target.isShown()) {
                int[] location = new int[2];
                target.getLocationOnScreen(location);
                // A copy is shifted so the root's own event keeps its coordinates, and it is
                // recycled even if dispatch throws.
                MotionEvent dispatched = MotionEvent.obtain(event);
                try {
                  // Example: raw (500, 1800) with the target at (400, 1700) on screen gives local
                  // (100, 100).
                  dispatched.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
                  consumed = target.dispatchTouchEvent(dispatched);
                } finally {
                  dispatched.recycle();
                }
              }
              // The capture is stored only when the target accepted ACTION_DOWN, so the later
              // moves of that gesture reach the same view.
              if (action == MotionEvent.ACTION_DOWN && consumed) {
                captures.put(root, new WeakReference(target));
              }
              if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                captures.remove(root);
              }
              // A result of TRUE skips the original dispatch; a rejected ACTION_DOWN lets the root
              // handle the event normally.
              if (consumed || action != MotionEvent.ACTION_DOWN) {
                param.setResult(Boolean.TRUE);
              }
            }
          }
        }
        break;
      case 5:
        if (TabBarGlassHelper.nonOpaqueViews.containsKey(param.thisObject)) {
          param.setResult(Boolean.FALSE);
        }
        break;
      default:
        super.beforeHookedMethod(param);
        break;
    }
  }
}
