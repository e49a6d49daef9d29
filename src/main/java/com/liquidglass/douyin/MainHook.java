package com.liquidglass.douyin;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;

import app.glass.GlassRegistry;
import app.glass.HookAfterCallback;
import app.glass.ModuleSettings;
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

    /** Places the hooks of each path. */
    public static void install(String packageName, String appName, ClassLoader classLoader) throws Throwable {
        // Glass shells over chosen views: a GlassAttacher on each activity's window as it resumes.
        hook(Activity.class, "onPostResume", new GlassRegistry());
        // Clips of tracked containers (GlassViewUtils.clipListeners) reach down behind the bar.
        hook(View.class, "setClipBounds", new ViewRectHook(), Rect.class);
        // Tab-bar path (HookCallback modes 0-5, ViewHookCallback): its placements go here.
        // Social dock (the call that reaches ViewHooks.hookGroup): its placements go here.

        XposedBridge.log("Liquid glass: hooks placed in " + appName);
    }

    /** Places callback on the method of that class declared with those parameter types. */
    public static XC_MethodHook.Unhook hook(Class<?> type, String name, XC_MethodHook callback, Class<?>... parameterTypes) throws NoSuchMethodException {
        return XposedBridge.hookMethod(type.getDeclaredMethod(name, parameterTypes), callback);
    }
}
