// Stand-in for the Xposed framework's IXposedHookLoadPackage (de.robv.android.xposed): the
// framework creates the class that assets/xposed_init names and calls this for each app loaded.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
