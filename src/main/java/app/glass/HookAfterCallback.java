/*
 * Runs after the hooked method to install the module's hooks once. It returns early if the
 * MainHook's installed flag is set, asks MainHook.resolveTarget for a name from the hooked
 * instance and package, and installs with the package's class loader when that name is non-null.
 * Any Throwable is logged, not rethrown.
 */
package app.glass;

import com.liquidglass.douyin.MainHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * After the hooked method returns, resolves the target from the hooked instance and
 * installs the module's hooks, at most once per {@link MainHook}.
 */
public final class HookAfterCallback extends XC_MethodHook {
    public static final String[] STRINGS = new String[1];
    public final MainHook hook;
    public final XC_LoadPackage.LoadPackageParam param;

    static {
        STRINGS[0] = Checks.decode(new String[]{"8f18a5e641713aaaba80af4c6baf7c33432c0a7295767fec3657f5d93d17aec91864bbaf4fe2358a9de54426fbd88033428cd46e01439c40c7a5d30024c265ace03aa42b7e86547eed8ed82b5478619ecfc49c7cbf7cb0c547f0412e6fe85199083f055568e18e06f9f69dec4c568f438290"},
                "4c3e3a48f4f63f31aca4ac664283356b48d9799cc6087078551fc74d9323a273");
    }

    public HookAfterCallback(MainHook mainHook, XC_LoadPackage.LoadPackageParam lpp) {
        hook = mainHook;
        param = lpp;
    }

    @Override
    public final void afterHookedMethod(MethodHookParam methodHookParam) {
        XC_LoadPackage.LoadPackageParam lpp = param;
        MainHook mainHook = hook;
        // A cheap early check; compareAndSet below still decides, so two racing calls install only
        // once.
        if (mainHook.installed.get()) return;
        try {
            String appName = MainHook.resolveTarget(methodHookParam.thisObject, lpp.packageName);
            if (appName == null) return;
            if (mainHook.installed.compareAndSet(false, true)) {
                MainHook.install(lpp.packageName, appName, lpp.classLoader);
            }
        } catch (Throwable th) {
            LogUtils.logError(new StringBuilder(), STRINGS[0], th);
        }
    }
}
