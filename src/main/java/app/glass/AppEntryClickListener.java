/*
 * Handles taps on an app entry in MainActivity, with one class serving two roles chosen by mode.
 * The selection path hands MainActivity either the entry or null. The blur path writes the entry's
 * blur percent into the module preferences, then reapplies dock blur on success or shows a
 * save-failure status on the entry.
 */
package app.glass;

import android.content.SharedPreferences;
import android.view.View;

import com.liquidglass.douyin.MainActivity;
import com.r643fef0606.g26cee64682.R;

/**
 * App entry click handler. Mode 0 toggles the item's selection. Any other mode saves the item's
 * blur percent.
 */
public final class AppEntryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AppEntry item;
    public final int mode;

    public AppEntryClickListener(MainActivity activity, AppEntry item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AppEntry item = this.item;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // An expanded entry passes null instead of itself; a collapsed entry passes
                // itself.
                activity.selectApp(item.expanded ? null : item);
                return;
            default:
                // Only entries that support dock blur, are not hidden and are available can save a
                // blur value.
                if (item.supportsDockBlur && !item.hidden && item.available) {
                    // The stored scale is turned into a whole percent so it can be compared with
                    // blurPercent; for example, 0.35 becomes 35. An equal value skips the write.
                    int percent = Math.round(ModuleSettings.getStoredScale(MainActivity.getModulePrefs(activity), item.packageName) * 100.0f);
                    if (item.blurPercent != percent) {
                        SharedPreferences prefs = MainActivity.getModulePrefs(activity);
                        float scale = item.blurPercent / 100.0f;
                        // Stores the clamped value blurPercent/100 under the alternate key, so
                        // blurPercent 40 stores 0.4. An unknown package key reaches the failure
                        // branch without writing. commit() is synchronous, and its result decides
                        // the branch.
                        if (ModuleSettings.isKnownKey(item.packageName) && ModuleSettings.migrateLegacyPrefs(prefs).putFloat(ModuleSettings.getAlternateKey(item.packageName), ModuleSettings.clampScale(scale)).commit()) {
                            activity.applyDockBlur(item, true);
                        } else {
                            activity.setAppStatus(item, activity.getString(R.string.dock_blur_save_failed), true);
                        }
                    }
                }
        }
    }
}
