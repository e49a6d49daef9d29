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
        ShellConstants shellConstants = new ShellConstants(activity.getApplicationContext());
        AppEntry item = this.item;
        String packageName = item.packageName;
        // True only for known keys that are either not excluded or matched by neonProbe or
        // stringMatcher.
        boolean lightContent = ModuleSettings.isKnownKey(packageName) && (!shellConstants.excludePredicate.test(packageName) || shellConstants.neonProbe.matches(packageName) || shellConstants.stringMatcher.matches(packageName));
        activity.runOnUiThread(new EffectApplyTask(activity, item, animate, lightContent));
    }
}
