package app.glass;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.function.Predicate;

/**
 * What ApplyCheckRunnable asks about a target app after a save: a saved change takes effect at
 * the app's next start, so it counts as applied when the app is not installed, when it is
 * stopped, or when a running app answers the probe and restarts itself (restartProbe,
 * GlassStateHandler.matches).
 */
public final class TargetAppChecks {
    public final Predicate<String> installed;
    public final StringMatcher stopped;
    public final StringMatcher restartProbe;

    public TargetAppChecks(Context context) {
        PackageManager pm = context.getPackageManager();
        installed = pkg -> flags(pm, pkg) >= 0;
        // FLAG_STOPPED: force-stopped or never started since install, so no process runs.
        stopped = pkg -> (flags(pm, pkg) & ApplicationInfo.FLAG_STOPPED) != 0;
        restartProbe = new GlassStateHandler(context);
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
