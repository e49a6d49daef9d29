package app.glass;

import com.liquidglass.douyin.MainActivity;

public final class ThemeCheckRunnable implements Runnable {
    public final MainActivity activity;
    public final AppEntry item;
    public final boolean animate;

    public ThemeCheckRunnable(MainActivity activity, AppEntry item, boolean animate) {
        this.activity = activity;
        this.item = item;
        this.animate = animate;
    }

    @Override
    public final void run() {
        int[] pageTitles = MainActivity.pageTitles;
        MainActivity activity = this.activity;
        activity.getClass();
        TargetAppChecks checks = new TargetAppChecks(activity.getApplicationContext());
        AppEntry item = this.item;
        String packageName = item.packageName;
        // True only for known keys whose app is not installed, is stopped, or answers the restart
        // probe.
        boolean lightContent = ModuleSettings.isKnownKey(packageName) && (!checks.installed.test(packageName) || checks.stopped.matches(packageName) || checks.restartProbe.matches(packageName));
        activity.runOnUiThread(new EffectApplyTask(activity, item, animate, lightContent));
    }
}
