/*
 * Reacts to a switch being toggled, with the mode choosing the behaviour. In mode 0 the payload is
 * the dark-mode switch. The listener saves the scroll position and the new flag, and rebuilds the
 * activity's layout. It then hands the old and new root views to the RevealFrameLayout, which runs
 * a circular reveal centred on the switch. In any other mode the payload is an AppEntry. Its
 * enabled flag is written to the module preferences, and the switch is rolled back if that write
 * fails.
 */
package app.glass;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.liquidglass.douyin.MainActivity;
import com.r643fef0606.g26cee64682.R;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged: 0 for the dark-mode switch, any other value for an
     * app entry.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * A Switch when mode is 0, otherwise an AppEntry. It is cast without a type check, so a
     * mismatch throws ClassCastException.
     */
    public final Object payload;

    public CheckChangeListener(MainActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainActivity activity = this.activity;
        Object payload = this.payload;
        switch (this.mode) {
            case 0:
                // Only a real change acts. A callback that repeats the current dark-mode value
                // does nothing.
                if (isChecked != activity.darkMode) {
                    Switch switchView = (Switch) payload;
                    int[] switchLocation = new int[2];
                    int[] rootLocation = new int[2];
                    switchView.getLocationInWindow(switchLocation);
                    activity.contentRoot.getLocationInWindow(rootLocation);
                    // Switch centre relative to contentRoot, used as the reveal origin. For
                    // example, a switch at window x 300 with width 100, over a root at x 0, gives
                    // centerX 350.
                    int offsetX = switchLocation[0] - rootLocation[0];
                    float centerX = (float) offsetX + (float) switchView.getWidth() / 2.0F;
                    int offsetY = switchLocation[1] - rootLocation[1];
                    float centerY = (float) offsetY + (float) switchView.getHeight() / 2.0F;
                    // Stores the current page's scroll offset before the old views are released
                    // and the layout is rebuilt.
                    activity.scrollPositions[activity.selectedPage] = activity.pageScroll.getScrollY();
                    activity.clearSnapshot();
                    activity.releaseAppViews();
                    activity.darkMode = isChecked;
                    // The light status and navigation bar overrides are always the inverse of dark
                    // mode.
                    activity.lightStatusBarOverride = activity.lightNavBarOverride = !isChecked;
                    SharedPreferences pref;
                    SharedPreferences.Editor editor;
                    String[] strs;
                    strs = StringConstants.strings;
                    pref = activity.getSharedPreferences(strs[0], Context.MODE_PRIVATE);
                    editor = pref.edit();
                    // apply() writes asynchronously; the in-memory darkMode flag was already set
                    // above.
                    editor.putBoolean(strs[1], isChecked).apply();
                    activity.inflateLayout();
                    activity.rebuildPage();
                    // The old root becomes expandedView and the freshly inflated root becomes
                    // normalView; showNormal follows the new checked state.
                    RevealFrameLayout contentRoot = activity.contentRoot;
                    View newView = activity.rootView;
                    contentRoot.resetReveal();
                    contentRoot.expandedView = contentRoot.normalView;
                    contentRoot.normalView = newView;
                    contentRoot.showNormal = isChecked;
                    contentRoot.revealing = true;
                    // The reveal origin is clamped into the root's bounds, so a switch partly
                    // outside the root still yields a valid centre.
                    contentRoot.revealX = Math.max(0.0F, Math.min((float) contentRoot.getWidth(), centerX));
                    contentRoot.revealY = Math.max(0.0F, Math.min((float) contentRoot.getHeight(), centerY));
                    float farthestX = Math.max(contentRoot.revealX, (float) contentRoot.getWidth() - contentRoot.revealX);
                    float farthestY = Math.max(contentRoot.revealY, (float) contentRoot.getHeight() - contentRoot.revealY);
                    // The radius reaches the farthest corner plus one pixel. For example, origin
                    // (100,200) in a 400x800 root gives hypot(300,600) ≈ 670.8, so 671.8. Turning
                    // dark mode on starts from radius 0; turning it off starts at the full radius.
                    contentRoot.startRadius = (float) Math.hypot(farthestX, farthestY) + 1.0F;
                    contentRoot.revealRadius = isChecked ? 0.0F : contentRoot.startRadius;
                    contentRoot.lastPointer = -1;
                    contentRoot.activePointer = -1;
                    contentRoot.addView(newView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The new view takes the insets recorded on contentRoot as its padding.
                    newView.setPadding(contentRoot.insets.left, contentRoot.insets.top, contentRoot.insets.right, contentRoot.insets.bottom);
                    // revealView is the new root when switching on and the old root when switching
                    // off, matching the growing or shrinking starting radius.
                    contentRoot.revealView = isChecked ? contentRoot.normalView : contentRoot.expandedView;
                    // Hides the outgoing view and its descendants from accessibility. Focus is
                    // blocked during the transition.
                    contentRoot.expandedView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    boolean animate;
                    // From API 26 the platform reports whether animators are enabled. Earlier
                    // versions read a global setting, where 0 means off and a missing value
                    // defaults to 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        animate = ValueAnimator.areAnimatorsEnabled();
                    } else {
                        Context context = contentRoot.getContext();
                        ContentResolver cr = context.getContentResolver();
                        if (Settings.Global.getFloat(cr, RevealFrameLayout.encodedStrings[0], 1.0F) != 0.0F) {
                            animate = true;
                        } else {
                            animate = false;
                        }

                    }
                    // With animations off, or with a zero-sized root, the reveal state is reset at
                    // once instead of animating.
                    if (animate && contentRoot.getWidth() != 0 && contentRoot.getHeight() != 0) {
                        // The animation is driven from a pre-draw listener registered on the view
                        // tree, and invalidate() forces the draw pass that triggers it.
                        PreDrawListener preDrawListener = new PreDrawListener(2, contentRoot);
                        contentRoot.preDrawListener = preDrawListener;
                        ViewTreeObserver viewTreeObserver = contentRoot.getViewTreeObserver();
                        viewTreeObserver.addOnPreDrawListener(contentRoot.preDrawListener);
                        contentRoot.invalidate();
                    } else {
                        contentRoot.resetReveal();
                    }
                    activity.setupWindow();
                }
                break;
            default:
                AppEntry entry = (AppEntry) payload;
                // Ignores callbacks that match the stored state, and ignores toggles on entries
                // still marked pending.
                if (isChecked == entry.enabled || entry.pending) {
                    break;
                }
                SharedPreferences prefs = MainActivity.getModulePrefs(activity);
                String key = entry.packageName;
                // Unknown package keys and failed commits both reset the switch and show a
                // save-failure status. commit() is synchronous, so its boolean decides between the
                // two outcomes, and legacy preferences are migrated before the write. Resetting
                // the switch calls this listener again, which then returns early because isChecked
                // equals entry.enabled.
                if (!ModuleSettings.isKnownKey(key) ||
                        !ModuleSettings.migrateLegacyPrefs(prefs)
                                .putBoolean(ModuleSettings.buildEnabledKey(key), isChecked).commit()) {
                    buttonView.setChecked(entry.enabled);
                    activity.setAppStatus(entry, activity.getString(R.string.effect_save_failed), true);
                } else {
                    // On success the entry's flag is updated, enabling also selects the app, and
                    // the dock blur is reapplied either way.
                    entry.enabled = isChecked;
                    if (isChecked) {
                        activity.selectApp(entry);
                    }
                    activity.applyDockBlur(entry, false);
                }
        }
    }
}
