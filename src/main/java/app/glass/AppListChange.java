package app.glass;

import com.liquidglass.douyin.MainActivity;

/**
 * Changes to the app list, run inside MorphLayout.animate so the cards morph to their new place.
 * Mode 0 expands the activity's selectedApp and collapses the others; mode 2 (the header's refresh
 * button) reads every card's saved state again.
 */
public final class AppListChange implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public AppListChange(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        for (AppEntry entry : activity.entries) {
            if (mode == 0) {
                activity.setExpanded(entry, entry == activity.selectedApp);
            } else {
                activity.loadEntry(entry);
                activity.refreshAppControls(entry);
            }
        }
    }
}
