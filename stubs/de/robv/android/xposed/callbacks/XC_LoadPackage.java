// Stand-in for the Xposed framework's XC_LoadPackage (de.robv.android.xposed.callbacks): only the
// parameter the framework hands to handleLoadPackage, with the fields this module reads.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
        public boolean isFirstApplication;
    }
}
