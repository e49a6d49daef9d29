/*
 * Runs the settings MainActivity under Robolectric and checks page switching, saving per-app
 * settings, the status shown after the background probe, card expansion, the dark-mode switch and
 * the refresh button. setUp builds the activity and runs ten 50 ms frames; page selects a tab
 * through the tab bar and lets the switch animation finish. settle polls until an entry is no
 * longer pending, because the probe answers off the main thread and its result is posted back.
 * Saved values are read through ModuleSettings from the activity's module preferences.
 */
package com.liquidglass.douyin;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.r643fef0606.g26cee64682.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.glass.AppEntry;
import app.glass.ModuleSettings;
import app.glass.ProbeConstants;
import app.glass.RenderContext;
import app.glass.StringConstants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity under test, built again before every test.
     */
    MainActivity a;

    @Before
    public void setUp() {
        // Springs a tab bar of an earlier test left running hold this thread's frame loop.
        RenderContext.instances.remove();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames(10);
    }

    /**
     * Steps are 50 ms, coarser than the tab bar tests; frames(20) runs one second of animation.
     */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
        }
    }

    // Until the background probe has answered and EffectApplyTask has run.
    static void settle(AppEntry entry) throws InterruptedException {
        // Up to 500 rounds of idling the main looper then sleeping 10 ms, about five seconds,
        // stopping as soon as pending clears; the sleep gives the probe thread time to answer, and
        // the assert fails if it never does.
        for (int i = 0; i < 500 && entry.pending; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(entry.pending);
    }

    /**
     * Reads the saved enabled flag for the entry's package from the module preferences.
     */
    boolean stored(AppEntry entry) {
        return ModuleSettings.getStoredEnabled(MainActivity.getModulePrefs(a), entry.packageName);
    }

    void page(int index) {
        a.tabBar.selectIndex(index);
        frames(10);
    }

    @Test
    public void opensOnTheAppListAndTabsSwitchPages() {
        // The activity opens on page 1, the app list.
        assertEquals(1, a.selectedPage);
        assertEquals(1, a.tabBar.getSelectedIndex());
        assertEquals(MainActivity.pageTitles.length, a.tabBar.getTabCount());
        // Six cards, one for each prefKeys entry from index 1 on; prefKeys[0] gets no card.
        assertEquals(6, a.appList.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(ModuleSettings.prefKeys[i + 1], a.entries[i].packageName);
            assertSame(a.entries[i].card, a.appList.getChildAt(i));
            assertTrue(a.entries[i].card.isShown());
        }
        page(0);
        assertEquals(0, a.selectedPage);
        // Leaving the app list drops the activity's reference to it.
        assertNull(a.appList);
        assertTrue(a.deviceText.isShown());
        // The old page's snapshot has slid out and is gone.
        assertNull(a.fadeAnimator);
        // Ten frames are enough for the slide-out to finish, clear fadeAnimator and hide the
        // snapshot.
        assertEquals(View.GONE, a.snapshot.getVisibility());
        page(1);
        assertEquals(6, a.appList.getChildCount());
    }

    @Test
    public void switchSavesTheEnabledFlagAndShowsAStatus() throws Exception {
        AppEntry entry = a.entries[0];
        // Checking the switch saves at once, and the entry stays pending until the probe has
        // answered.
        entry.toggle.setChecked(true);
        assertTrue(stored(entry));
        assertTrue(entry.pending);
        settle(entry);
        assertEquals(View.VISIBLE, entry.statusView.getVisibility());
        // contains rather than equals, because the status wraps the on phrase in a longer message.
        assertTrue(entry.statusView.getText().toString().contains(a.getString(R.string.effect_turned_on)));
        entry.toggle.setChecked(false);
        assertFalse(stored(entry));
        settle(entry);
        assertTrue(entry.statusView.getText().toString().contains(a.getString(R.string.effect_turned_off)));

        // A key the module doesn't know can't be saved: the switch goes back, the card says so.
        a.entries[0] = new AppEntry(ModuleSettings.prefKeys[0], R.string.target_app_1);
        // Views are released before the rebuild so the page makes a fresh card for the swapped-in
        // entry.
        a.releaseAppViews();
        a.rebuildPage();
        AppEntry unknown = a.entries[0];
        unknown.toggle.setChecked(true);
        // The failed save unchecks the switch again and starts no probe.
        assertFalse(unknown.toggle.isChecked());
        assertFalse(unknown.pending);
        assertEquals(a.getString(R.string.effect_save_failed), unknown.statusView.getText().toString());
    }

    @Test
    public void dockBlurSavesTheClampedScale() throws Exception {
        AppEntry entry = a.entries[3];
        // Progress 40 is saved on click as a scale of 0.4.
        entry.percentBar.setProgress(40);
        entry.saveButton.performClick();
        assertEquals(0.4f, ModuleSettings.getStoredScale(MainActivity.getModulePrefs(a), entry.packageName), 1e-6f);
        settle(entry);
        assertEquals(a.getString(R.string.app_blur_applied, a.getString(entry.labelRes)), entry.statusView.getText().toString());
        // Setting blurPercent directly skips the bar's range; the saved scale is clamped to 1.
        entry.blurPercent = 150;
        entry.saveButton.performClick();
        assertEquals(1f, ModuleSettings.getStoredScale(MainActivity.getModulePrefs(a), entry.packageName), 0f);
        settle(entry);
    }

    @Test
    public void statusSaysRestartNeededUnlessTheRunningAppAnswers() throws Exception {
        AppEntry entry = a.entries[1];
        // Installed and not stopped, so it may be running: only its answer to the probe counts.
        PackageInfo info = new PackageInfo();
        info.packageName = entry.packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = entry.packageName;
        // Installing the package makes the app count as present, so without an answer to the probe
        // the status asks for a restart.
        shadowOf(a.getPackageManager()).installPackage(info);
        String label = a.getString(entry.labelRes);
        String on = a.getString(R.string.effect_turned_on);
        entry.toggle.setChecked(true);
        settle(entry);
        assertEquals(a.getString(R.string.app_effect_restart_required, on, label), entry.statusView.getText().toString());

        // A receiver on the probe action that sets RESULT_OK stands for the running app answering,
        // which turns the status into the applied message.
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setResultCode(Activity.RESULT_OK);
            }
        }, new IntentFilter(ProbeConstants.VALUES[0]), Context.RECEIVER_EXPORTED);
        entry.toggle.setChecked(false);
        settle(entry);
        String off = a.getString(R.string.effect_turned_off);
        assertEquals(a.getString(R.string.app_effect_applied, off, label), entry.statusView.getText().toString());
    }

    @Test
    public void cardsExpandAndCollapseAndDarkModeRebuilds() {
        AppEntry entry = a.entries[2];
        // Tapping the card content toggles the expansion, here opening it.
        entry.card.content.performClick();
        frames(20);
        assertTrue(entry.expanded && entry.card.expanded);
        assertFalse(entry.animating);
        assertEquals(View.VISIBLE, entry.details.getVisibility());
        assertEquals(1f, entry.details.getAlpha(), 0f);
        // Expanded, the card has the list's full width; the others share rows.
        assertEquals(a.appList.getWidth(), entry.card.getWidth());
        // A collapsed card takes less than half the list's width.
        assertTrue(a.entries[0].card.getWidth() < a.appList.getWidth() / 2);
        entry.card.content.performClick();
        frames(20);
        assertFalse(entry.expanded || entry.card.expanded);
        assertEquals(View.INVISIBLE, entry.details.getVisibility());

        page(0);
        View before = a.rootView;
        // The first child of the page scroll's first child is the dark-mode row.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) a.pageScroll.getChildAt(0))).getChildAt(0);
        row.performClick();
        assertTrue(a.darkMode);
        // The dark-mode choice is saved in the preferences named by StringConstants.
        assertTrue(a.getSharedPreferences(StringConstants.strings[0], Context.MODE_PRIVATE).getBoolean(StringConstants.strings[1], false));
        // Switching mode builds a new root view instead of restyling the old one.
        assertNotSame(before, a.rootView);
        assertSame(a.rootView, a.contentRoot.normalView);
        frames(20);
        // The reveal has ended: only the new screen is left.
        assertFalse(a.contentRoot.revealing);
        assertEquals(1, a.contentRoot.getChildCount());
        assertSame(a.rootView, a.contentRoot.getChildAt(0));
        // The rebuilt screen stays on the page that was showing.
        assertEquals(0, a.selectedPage);
    }

    @Test
    public void devicePageShowsTheVersionAndRefreshes() {
        // The refresh button is the second child of the root view's third child.
        View refresh = ((ViewGroup) ((ViewGroup) a.rootView).getChildAt(2)).getChildAt(1);
        // On the app list the button reads the saved settings again.
        MainActivity.getModulePrefs(a).edit().putBoolean(ModuleSettings.buildEnabledKey(a.entries[4].packageName), true).commit();
        refresh.performClick();
        frames(20);
        assertTrue(a.entries[4].toggle.isChecked());

        page(0);
        String version = a.getString(R.string.android_version_value, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        assertTrue(a.deviceText.getText().toString().startsWith(version));
        // Changing the reported release lets the test see that refresh rebuilds the device text
        // and shows a toast.
        ShadowBuild.setVersionRelease("99");
        refresh.performClick();
        assertTrue(a.deviceText.getText().toString().startsWith(a.getString(R.string.android_version_value, "99", Build.VERSION.SDK_INT)));
        assertEquals(a.getString(R.string.refreshed), ShadowToast.getTextOfLatestToast());
    }
}
