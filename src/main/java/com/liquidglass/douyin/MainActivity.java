/*
 * Builds the settings screen in code and keeps each target app's settings in an AppEntry that
 * outlives its views. onCreate reads the dark-mode choice and each entry's stored state,
 * inflateLayout makes the frame (page scroll, snapshot image, header, tab bar), and rebuildPage
 * fills the scroll with the selected page. A tab change goes through invoke: it snapshots the old
 * page, drops the views held by entries, rebuilds, and slides the snapshot away. An entry's view
 * fields are null whenever the app list isn't shown, so every method that touches them checks
 * first.
 */
package com.liquidglass.douyin;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.liquidglass.LiquidGlassTabBar;
import com.r643fef0606.g26cee64682.R;

import java.util.ArrayList;

import app.glass.AnimatedTextView;
import app.glass.AppEntry;
import app.glass.AppEntryClickListener;
import app.glass.AppListChange;
import app.glass.ApplyCheckRunnable;
import app.glass.BackgroundHandler;
import app.glass.CardExpansionListener;
import app.glass.CheckChangeListener;
import app.glass.ChildTransform;
import app.glass.ClickDispatcher;
import app.glass.DeviceInfo;
import app.glass.GlassContainer;
import app.glass.InstallResultCallback;
import app.glass.ModuleSettings;
import app.glass.MorphLayout;
import app.glass.RevealFrameLayout;
import app.glass.ScrollRunnable;
import app.glass.SlideAnimatorListener;
import app.glass.StringConstants;
import app.glass.SwitchRowLayout;
import app.glass.TaggedAnimatorEndListener;
import app.glass.TouchGateLayout;

/**
 * The settings app: a header with the refresh button, a scrolling page and the glass tab bar.
 * Page 1 is the app list, a card per target app; page 0 the dark-mode switch and the device.
 * Built in code; a dark-mode change builds it anew under a circular reveal (CheckChangeListener).
 */
public final class MainActivity extends Activity implements ChildTransform, SeekBar.OnSeekBarChangeListener {
    /**
     * Index 0 is the device page and 1 the app list; selectedPage and scrollPositions use the same
     * indices.
     */
    public static final int[] pageTitles = {R.string.page_device, R.string.page_apps};
    // The card labels of ModuleSettings.prefKeys[1..6].
    public static final int[] appLabels = {R.string.target_app_1, R.string.target_app_2, R.string.target_app_3,
            R.string.target_app_4, R.string.target_app_5, R.string.target_app_6};
    /**
     * The saved choice, else the system night mode at creation.
     */
    public boolean darkMode;
    /**
     * Both start as !darkMode in onCreate and are read only by setupWindow.
     */
    public boolean lightStatusBarOverride;
    public boolean lightNavBarOverride;
    /**
     * Stays the content view for the whole activity; rootView inside it is what inflateLayout
     * makes.
     */
    public RevealFrameLayout contentRoot;
    public View rootView;
    public ScrollView pageScroll;
    /**
     * Starts on the app list.
     */
    public int selectedPage = 1;
    /**
     * Written in invoke just before a page is left, one slot per page.
     */
    public final int[] scrollPositions = new int[pageTitles.length];
    public LiquidGlassTabBar tabBar;
    /**
     * Non-null only while a page slide runs; clearSnapshot nulls it before cancelling.
     */
    public ValueAnimator fadeAnimator;
    /**
     * Null unless page 1 is shown; releaseAppViews clears it.
     */
    public MorphLayout appList;
    public ImageView snapshot;
    public TextView deviceText;
    public DeviceInfo deviceInfo;
    /**
     * One entry per label, made once in onCreate and never replaced, so settings survive every
     * rebuild.
     */
    public final AppEntry[] entries = new AppEntry[appLabels.length];
    /**
     * The entry whose card is expanded, or null when all are collapsed.
     */
    public AppEntry selectedApp;

    /**
     * The file the module reads as XSharedPreferences(prefKeys[0], prefKeys[7]). It must be
     * world-readable for that; the platform refuses the mode unless the Xposed framework allows it,
     * and then the app keeps it private.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getModulePrefs(Context context) {
        try {
            return context.getSharedPreferences(ModuleSettings.prefKeys[7], Context.MODE_WORLD_READABLE);
        } catch (SecurityException e) {
            // Same file name, so the app's own reads and writes still reach it; only access from
            // outside differs.
            return context.getSharedPreferences(ModuleSettings.prefKeys[7], Context.MODE_PRIVATE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only as the default when no choice has been saved.
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // The app's own private preferences, apart from the module file that getModulePrefs opens.
        darkMode = getSharedPreferences(StringConstants.strings[0], MODE_PRIVATE).getBoolean(StringConstants.strings[1], night);
        // Light bars get dark icons; dark mode leaves them light.
        lightStatusBarOverride = lightNavBarOverride = !darkMode;
        // Entries are loaded before any layout, since buildCard reads their state.
        for (int i = 0; i < entries.length; i++) {
            // Entry i uses prefKeys[i + 1], since prefKeys[0] names the module rather than a
            // target app.
            entries[i] = new AppEntry(ModuleSettings.prefKeys[i + 1], appLabels[i]);
            loadEntry(entries[i]);
        }
        contentRoot = new RevealFrameLayout(this);
        // inflateLayout must run first: rebuildPage fills the pageScroll it creates.
        inflateLayout();
        rebuildPage();
        contentRoot.addView(rootView);
        contentRoot.normalView = rootView;
        setContentView(contentRoot);
        // Run once the content view is set.
        setupWindow();
    }

    public void loadEntry(AppEntry entry) {
        SharedPreferences prefs = getModulePrefs(this);
        entry.enabled = ModuleSettings.getStoredEnabled(prefs, entry.packageName);
        // The stored scale is a fraction turned into a whole percent: 0.4 becomes 40.
        entry.blurPercent = Math.round(ModuleSettings.getStoredScale(prefs, entry.packageName) * 100.0f);
    }

    public int dp(int value) {
        // Rounded pixels: with density 2.75, dp(64) gives 176.
        return Math.round(getResources().getDisplayMetrics().density * value);
    }

    public <T extends TextView> T text(T view, CharSequence text, float sp) {
        view.setText(text);
        view.setTextSize(sp);
        // The colour is fixed at build time; a mode change builds new views.
        view.setTextColor(darkMode ? Color.WHITE : Color.BLACK);
        return view;
    }

    // A new rootView for the current mode; the caller puts it into contentRoot.
    public void inflateLayout() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(darkMode ? 0xFF15161A : 0xFFEEF0F5);
        pageScroll = new ScrollView(this);
        // The pages scroll on under the tab bar, whose glass shows them.
        pageScroll.setClipToPadding(false);
        // 96dp is the bar's 64dp height plus its 16dp bottom margin plus 16dp to spare, so the
        // last row can scroll clear of the bar.
        pageScroll.setPadding(0, 0, 0, dp(96));
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves room for the 64dp header drawn above.
        pageParams.topMargin = dp(64);
        root.addView(pageScroll, pageParams);
        snapshot = new ImageView(this);
        snapshot.setVisibility(View.GONE);
        // Added after pageScroll so it draws over it, with a copy of the same params so it covers
        // the same area.
        root.addView(snapshot, new FrameLayout.LayoutParams(pageParams));
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(20), 0, dp(12), 0);
        // Width 0 with weight 1 lets the title take the spare width and push the refresh button to
        // the end.
        header.addView(text(new TextView(this), getString(R.string.app_name), 24), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button refresh = new Button(this);
        refresh.setText(R.string.refresh);
        refresh.setOnClickListener(new ClickDispatcher(1, this));
        header.addView(refresh);
        root.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(64)));
        tabBar = new LiquidGlassTabBar(this);
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (int title : pageTitles) {
            titles.add(getString(title));
        }
        // Unselected tabs at alpha 0xB3, about 70%.
        tabBar.setInactiveTintColor(darkMode ? 0xB3FFFFFF : 0xB3000000);
        tabBar.setSelectedTintColor(darkMode ? Color.WHITE : Color.BLACK);
        tabBar.setTabTitles(titles);
        tabBar.setSelectedIndex(selectedPage);
        // Selections arrive in invoke, since this activity is the ChildTransform.
        tabBar.setOnTabSelected(this);
        // The glass shows the scrolling page that passes under it.
        tabBar.setBackdropSource(pageScroll);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(64), Gravity.BOTTOM);
        barParams.setMargins(dp(24), 0, dp(24), dp(16));
        // Added last so the bar draws above the page and the snapshot.
        root.addView(tabBar, barParams);
        rootView = root;
    }

    // Fills pageScroll with the selected page.
    public void rebuildPage() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(16), dp(8), dp(16), 0);
        if (selectedPage == 1) {
            // A new list on each rebuild; the old one went with releaseAppViews.
            appList = new MorphLayout(this);
            // Collapsed cards share rows two by two.
            appList.compact = true;
            for (AppEntry entry : entries) {
                // The same 260 and 150 dp heights that setExpanded switches between.
                appList.addView(buildCard(entry), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(entry.expanded ? 260 : 150)));
            }
            page.addView(appList);
        } else {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(text(new TextView(this), getString(R.string.dark_mode), 17), new LinearLayout.LayoutParams(0, dp(56), 1));
            Switch dark = new Switch(this);
            dark.setChecked(darkMode);
            // Kind 0 marks the dark-mode switch; app cards use kind 1.
            dark.setOnCheckedChangeListener(new CheckChangeListener(this, dark, 0));
            row.addView(dark);
            row.setOnClickListener(new ClickDispatcher(2, dark));
            page.addView(row);
            deviceText = text(new TextView(this), null, 15);
            page.addView(deviceText);
            // false reuses the DeviceInfo read before, so it is read only on the first visit or a
            // refresh.
            refreshDeviceInfo(false);
        }
        // A ScrollView holds one child, so the old page goes first.
        pageScroll.removeAllViews();
        pageScroll.addView(page);
        // Posted, so it runs on a later turn of the main loop instead of against the page just
        // added.
        pageScroll.post(new ScrollRunnable(this, selectedPage));
    }

    public GlassContainer buildCard(AppEntry entry) {
        TouchGateLayout content = new TouchGateLayout(this, entry);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setOnClickListener(new AppEntryClickListener(this, entry, 0));
        // The views go on the entry so later calls can update them; releaseAppViews clears them
        // again.
        entry.toggle = new Switch(this);
        entry.toggle.setChecked(entry.enabled);
        entry.toggle.setOnCheckedChangeListener(new CheckChangeListener(this, entry, 1));
        AnimatedTextView title = text(new AnimatedTextView(this), getString(entry.labelRes), 17);
        content.addView(new SwitchRowLayout(this, title, entry.toggle, new ImageView(this)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(92)));
        entry.statusView = text(new AnimatedTextView(this), null, 13);
        entry.statusView.setPadding(dp(16), 0, dp(16), 0);
        content.addView(entry.statusView);
        LinearLayout details = new LinearLayout(this);
        details.setOrientation(LinearLayout.VERTICAL);
        details.setPadding(dp(16), dp(4), dp(16), 0);
        entry.percentView = text(new TextView(this), null, 14);
        details.addView(entry.percentView);
        entry.percentBar = new SeekBar(this);
        entry.percentBar.setMax(100);
        // The tag lets one listener, this activity, serve every card's bar.
        entry.percentBar.setTag(entry);
        entry.percentBar.setOnSeekBarChangeListener(this);
        details.addView(entry.percentBar);
        entry.saveButton = new Button(this);
        entry.saveButton.setText(R.string.save_dock_blur);
        entry.saveButton.setOnClickListener(new AppEntryClickListener(this, entry, 1));
        details.addView(entry.saveButton);
        entry.details = details;
        content.addView(details);
        GlassContainer card = new GlassContainer(this, content);
        card.expanded = entry.expanded;
        card.setCornerRadius(dp(24));
        card.setSurfaceTint(darkMode ? 0x33FFFFFF : 0x99FFFFFF);
        entry.card = card;
        // Sets the end state at once, no animation: details fully shown or hidden.
        setExpansionFraction(entry, entry.expanded ? 1.0f : 0.0f);
        // A status set earlier is held on the entry, so a rebuilt card shows it again.
        setAppStatus(entry, entry.status, entry.status != null);
        // Last, once every control it touches exists.
        refreshAppControls(entry);
        return card;
    }

    // The tab bar's listener: slides the old page out and the selected one in.
    @Override
    public Object invoke(Object value) {
        // The tab index the bar reports.
        int page = (Integer) value;
        if (page != selectedPage) {
            int from = selectedPage;
            // Saved before the old page is replaced.
            scrollPositions[from] = pageScroll.getScrollY();
            // Ends a slide still running, so fast taps never stack two snapshots.
            clearSnapshot();
            int width = pageScroll.getWidth();
            int height = pageScroll.getHeight();
            // Before the first layout there is nothing to slide.
            boolean slide = width > 0 && height > 0;
            if (slide) {
                Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shot);
                // Draws the visible part at the origin: with scrollY 300, content at y 300 lands
                // at y 0.
                canvas.translate(-pageScroll.getScrollX(), -pageScroll.getScrollY());
                pageScroll.draw(canvas);
                snapshot.setImageBitmap(shot);
                snapshot.setVisibility(View.VISIBLE);
            }
            selectedPage = page;
            // Before the rebuild, so entries don't keep pointing at cards of a page that is gone;
            // the device page sets none.
            releaseAppViews();
            rebuildPage();
            if (slide) {
                fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeAnimator.setDuration(320L);
                fadeAnimator.addUpdateListener(new SlideAnimatorListener(this, snapshot, from, page, width));
                // Gets the animator itself, for the check against fadeAnimator that clearSnapshot
                // relies on.
                fadeAnimator.addListener(new TaggedAnimatorEndListener(this, fadeAnimator, 0));
                fadeAnimator.start();
            }
        }
        // ChildTransform needs a return value; the result carries nothing.
        return InstallResultCallback.UNIT;
    }

    public void clearSnapshot() {
        ValueAnimator fade = fadeAnimator;
        // Cleared first: the cancel ends the animator, and its end listener only acts on the current one.
        fadeAnimator = null;
        if (fade != null) {
            fade.cancel();
        }
        if (snapshot != null) {
            snapshot.setImageBitmap(null);
            snapshot.setVisibility(View.GONE);
            // The slide moves both views, so both get their translation back.
            snapshot.setTranslationX(0.0f);
        }
        if (pageScroll != null) {
            pageScroll.setTranslationX(0.0f);
        }
    }

    // The cards and the device text go with their page; the entries keep their state.
    public void releaseAppViews() {
        appList = null;
        deviceText = null;
        for (AppEntry entry : entries) {
            entry.card = null;
            entry.toggle = null;
            entry.statusView = null;
            entry.details = null;
            entry.percentView = null;
            entry.percentBar = null;
            entry.saveButton = null;
        }
    }

    // Edge to edge (contentRoot pads by the insets), bar icons dark on the light mode.
    @SuppressWarnings("deprecation")
    public void setupWindow() {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Lays the content out behind the status and navigation bars with stable insets.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (lightStatusBarOverride) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The light navigation bar flag exists only from API 26.
        if (lightNavBarOverride && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    // reread takes a new DeviceInfo; otherwise the one read last is shown.
    public void refreshDeviceInfo(boolean reread) {
        if (reread || deviceInfo == null) {
            deviceInfo = new DeviceInfo(this);
        }
        if (deviceText != null) {
            DeviceInfo info = deviceInfo;
            // Five values, one per line.
            deviceText.setText(TextUtils.join("\n", new String[]{info.osVersion, info.deviceModel, info.abi, info.kernelVersion, info.fingerprint}));
        }
    }

    // The tab bar's glass captures the page under it as it draws.
    public void updateTabBarBackdrop() {
        if (tabBar != null) {
            tabBar.invalidate();
        }
    }

    // Expands entry's card and collapses the others; null collapses all.
    public void selectApp(AppEntry entry) {
        selectedApp = entry;
        AppListChange change = new AppListChange(this, 0);
        if (appList != null) {
            appList.animate(change);
        } else {
            // With no app list shown the change runs at once, without a morph.
            change.run();
        }
    }

    // Inside a morph: the card takes its new size and its details fade in or out.
    public void setExpanded(AppEntry entry, boolean expand) {
        // Nothing to do for the same state, so no second animator starts.
        if (entry.expanded == expand) {
            return;
        }
        // Stored before the card check, so a card built later starts in this state.
        entry.expanded = expand;
        if (entry.card == null) {
            return;
        }
        entry.card.expanded = expand;
        entry.card.getLayoutParams().height = dp(expand ? 260 : 150);
        // Expanding runs 0 to 1 over 360 ms, collapsing 1 to 0; each value goes to
        // CardExpansionListener.
        ValueAnimator animator = ValueAnimator.ofFloat(expand ? 0.0f : 1.0f, expand ? 1.0f : 0.0f);
        animator.setDuration(360L);
        animator.addUpdateListener(new CardExpansionListener(this, entry));
        animator.addListener(new TaggedAnimatorEndListener(this, entry, 1));
        // Set before start, since setExpansionFraction reads it.
        entry.animating = true;
        animator.start();
    }

    public void setExpansionFraction(AppEntry entry, float fraction) {
        // The card takes no touches while it changes size.
        entry.touchEnabled = !entry.animating;
        if (entry.details != null) {
            entry.details.setAlpha(fraction);
            // INVISIBLE rather than GONE keeps the details laid out, so nothing shifts when the
            // fade reaches 0.
            entry.details.setVisibility(fraction > 0.0f ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // After a save: the card waits (pending) while a background thread asks the target app.
    public void applyDockBlur(AppEntry entry, boolean blurMode) {
        // pending disables the card's controls until the check ends.
        entry.pending = true;
        refreshAppControls(entry);
        // Off the main thread: the probe's answer arrives on the main thread while it waits.
        BackgroundHandler.handler.post(new ApplyCheckRunnable(this, entry, blurMode));
    }

    public void setAppStatus(AppEntry entry, String status, boolean show) {
        // Kept on the entry even without a view, for buildCard to show later.
        entry.status = status;
        if (entry.statusView != null) {
            entry.statusView.setText(status);
            entry.statusView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshAppControls(AppEntry entry) {
        // All controls are made together in buildCard, so a null toggle means the card isn't
        // built.
        if (entry.toggle == null) {
            return;
        }
        entry.toggle.setChecked(entry.enabled);
        entry.toggle.setEnabled(!entry.pending);
        entry.percentBar.setProgress(entry.blurPercent);
        entry.percentBar.setEnabled(!entry.pending);
        // Save also needs an app that supports the dock blur.
        entry.saveButton.setEnabled(!entry.pending && entry.supportsDockBlur);
        entry.percentView.setText(getString(R.string.dock_blur_percent, entry.blurPercent));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The tag set in buildCard; it also fires for setProgress in refreshAppControls.
        AppEntry entry = (AppEntry) seekBar.getTag();
        entry.blurPercent = progress;
        entry.percentView.setText(getString(R.string.dock_blur_percent, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
