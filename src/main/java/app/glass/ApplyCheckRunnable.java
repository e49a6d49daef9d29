/*
 * Decides whether a saved setting can take effect for one target app, using TargetAppChecks
 * against the application context. The answer is handed to EffectApplyTask on the UI thread.
 */
package app.glass;

import com.liquidglass.douyin.MainActivity;

public final class ApplyCheckRunnable implements Runnable {
    public final MainActivity activity;
    public final AppEntry item;
    public final boolean blurMode;

    public ApplyCheckRunnable(MainActivity activity, AppEntry item, boolean blurMode) {
        this.activity = activity;
        this.item = item;
        this.blurMode = blurMode;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        TargetAppChecks checks = new TargetAppChecks(activity.getApplicationContext());
        AppEntry item = this.item;
        String packageName = item.packageName;
        // True only for known keys whose app is not installed, is stopped, or answers the restart
        // probe.
        boolean applied = ModuleSettings.isKnownKey(packageName) && (!checks.installed.test(packageName) || checks.stopped.matches(packageName) || checks.restartProbe.matches(packageName));
        // runOnUiThread runs the task at once on the UI thread and posts it from any other thread,
        // so the result is always handled there.
        activity.runOnUiThread(new EffectApplyTask(activity, item, blurMode, applied));
    }
}
