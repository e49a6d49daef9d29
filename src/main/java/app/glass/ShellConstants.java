package app.glass;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.function.Predicate;

/**
 * What ThemeCheckRunnable asks about a target app after a save: a saved change takes effect at
 * the app's next start, so it counts as applied when the app is not installed
 * (excludePredicate false), when it is stopped (neonProbe), or when a running app answers the
 * probe and restarts itself (stringMatcher, GlassStateHandler.matches).
 */
public final class ShellConstants {
    public final Predicate<String> excludePredicate;
    public final StringMatcher neonProbe;
    public final StringMatcher stringMatcher;

    public ShellConstants(Context context) {
        PackageManager pm = context.getPackageManager();
        excludePredicate = pkg -> flags(pm, pkg) >= 0;
        // FLAG_STOPPED: force-stopped or never started since install, so no process runs.
        neonProbe = pkg -> (flags(pm, pkg) & ApplicationInfo.FLAG_STOPPED) != 0;
        stringMatcher = new GlassStateHandler(context);
    }

    // The package's ApplicationInfo flags, or -1 when it isn't installed (or not visible).
    public static int flags(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationInfo(pkg, 0).flags;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
