/*
 * Runnable that completes an app effect request on MainActivity. It clears the entry's pending
 * flag, refreshes its controls and sets a status message chosen by mode and outcome.
 */
package app.glass;

import com.liquidglass.douyin.MainActivity;
import com.r643fef0606.g26cee64682.R;

public final class EffectApplyTask implements Runnable {
    public final MainActivity activity;
    public final AppEntry item;
    public final boolean blurMode;
    public final boolean applied;

    public EffectApplyTask(MainActivity activity, AppEntry item, boolean blurMode, boolean applied) {
        this.activity = activity;
        this.item = item;
        this.blurMode = blurMode;
        this.applied = applied;
    }

    @Override
    public final void run() {
        final MainActivity a = this.activity;
        // A destroyed activity returns early, leaving the entry's pending flag still set.
        if (a.isDestroyed()) return;

        final AppEntry aItem = this.item;
        aItem.pending = false;
        a.refreshAppControls(aItem);

        final String appName = a.getString(aItem.labelRes);
        final String status;
        // Blur mode reports applied or stop-failed with the app name. Other modes insert an on or
        // off word, taken from aItem.enabled, into an applied or restart-required message.
        if (this.blurMode) {
            status = this.applied
                    ? a.getString(R.string.app_blur_applied, appName)
                    : a.getString(R.string.dock_blur_stop_failed, appName);
        } else {
            final String name = a.getString(aItem.enabled ? R.string.effect_turned_on : R.string.effect_turned_off);
            status = this.applied
                    ? a.getString(R.string.app_effect_applied, name, appName)
                    : a.getString(R.string.app_effect_restart_required, name, appName);
        }
        a.setAppStatus(aItem, status, true);
    }
}
