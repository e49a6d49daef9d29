package com.liquidglass.douyin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.glass.DockGroupHook;
import app.glass.ExpiryReceiver;
import app.glass.GlassRegistry;
import app.glass.HookAfterCallback;
import app.glass.HookCallback;
import app.glass.InstallResultCallback;
import app.glass.InterceptTouchHook;
import app.glass.ModuleSettings;
import app.glass.ReceiverCompat;
import app.glass.ReceiverRegistrarCompat;
import app.glass.ViewHookCallback;
import app.glass.ViewRectHook;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The module's start, named by assets/xposed_init. In a target app it waits for the app to be
 * created, then places the module's hooks once per process.
 */
public final class MainHook implements IXposedHookLoadPackage {
    /** Set once install has run in this process; HookAfterCallback reads and sets it. */
    public final AtomicBoolean installed = new AtomicBoolean();

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpp) throws Throwable {
        // Every other app is left without hooks.
        if (!ModuleSettings.isKnownKey(lpp.packageName)) return;
        // Application.onCreate runs once the app's context is complete and ActivityThread holds
        // the app (its contract asks overrides to call super), so install can reach the app.
        XposedBridge.hookMethod(Application.class.getDeclaredMethod("onCreate"), new HookAfterCallback(this, lpp));
    }

    /**
     * The app's label when thisObject is the application of packageName; null otherwise, so a
     * later call can still install.
     */
    public static String resolveTarget(Object thisObject, String packageName) {
        if (!(thisObject instanceof Application app) || !packageName.equals(app.getPackageName())) return null;
        return String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    /** Places the hooks of each path, then registers the probe's receiver in the app. */
    public static void install(String packageName, String appName, ClassLoader classLoader) throws Throwable {
        // Glass shells over chosen views: a GlassAttacher on each activity's window as it resumes.
        hook(Activity.class, "onPostResume", new GlassRegistry());
        // Clips of tracked containers (GlassViewUtils.clipListeners) reach down behind the bar.
        hook(View.class, "setClipBounds", new ViewRectHook(), Rect.class);
        // Tab-bar path: a view group's layout brings the pass to its tab container; focus and
        // resume bring the bar in line; layout changes keep the container's height; touches beside
        // the bar reach the app's tabs; views under the bar whose background is gone aren't opaque.
        hook(View.class, "layout", new ViewHookCallback(), int.class, int.class, int.class, int.class);
        hook(Activity.class, "onWindowFocusChanged", new HookCallback(0), boolean.class);
        hook(Activity.class, "onResume", new HookCallback(1));
        hook(View.class, "setLayoutParams", new HookCallback(2), ViewGroup.LayoutParams.class);
        hook(View.class, "requestLayout", new HookCallback(3));
        hook(ViewGroup.class, "dispatchTouchEvent", new HookCallback(4), MotionEvent.class);
        hook(View.class, "isOpaque", new HookCallback(5));
        // Social dock: a dock of the class it covers goes to ViewHooks.hookGroup as it attaches.
        hook(ViewGroup.class, "onAttachedToWindow", new DockGroupHook());
        // The two dock classes InterceptTouchHook names intercept no gesture while the glass dock
        // stands in for them; a class this app lacks is passed over.
        for (int i = 0; i < 2; i++) {
            try {
                XposedBridge.hookMethod(classLoader.loadClass(InterceptTouchHook.hookNames[i]).getMethod("onInterceptTouchEvent", MotionEvent.class), new InterceptTouchHook());
            } catch (ClassNotFoundException absent) {
            }
        }

        // The settings app's probe (GlassStateHandler.matches) is an ordered broadcast that only a
        // receiver registered at run time in this process can answer; exported, so that another
        // app's broadcast reaches it.
        Application app = ActivityThread.currentApplication();
        IntentFilter filter = new IntentFilter(ExpiryReceiver.strings[0]);
        if (InstallResultCallback.isAndroid13OrLater()) {
            ReceiverRegistrarCompat.registerReceiverCompat(app, new ExpiryReceiver(), filter, null, null, Context.RECEIVER_EXPORTED);
        } else {
            ReceiverCompat.registerReceiverWithPermission(app, new ExpiryReceiver(), filter, null, null, Context.RECEIVER_EXPORTED);
        }

        XposedBridge.log("Liquid glass: hooks placed in " + appName);
    }

    /** Places callback on the method of that class declared with those parameter types. */
    public static XC_MethodHook.Unhook hook(Class<?> type, String name, XC_MethodHook callback, Class<?>... parameterTypes) throws NoSuchMethodException {
        return XposedBridge.hookMethod(type.getDeclaredMethod(name, parameterTypes), callback);
    }
}
