/*
 * Replaces a host view group's tab row with a floating LiquidGlassTabBar placed in the same
 * parent, one tab per DockItem. The constructor finds the hosting Activity, loads icons and theme
 * from a package context, and collects the original views to hide. attach() inserts the bar right
 * after the host and registers this object for pre-draw and global-layout callbacks, so update()
 * runs before every frame to place the bar, hide or restore the originals, adjust padding and
 * mirror selection and badges. onGlobalLayout() only sets needsRefresh, which update() reads to
 * redo the padding pass. detach() runs once, undoes every change, and is reached from update()
 * when the view structure breaks or from onPreDraw() when update() throws.
 */
package app.glass;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liquidglass.LiquidGlassTabBar;
import com.r643fef0606.g26cee64682.R;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered on the host's ViewTreeObserver by attach(); both callbacks feed the per-frame
 * update() cycle until detach() removes them.
 */
public final class TabBarAttacher implements
        ViewTreeObserver.OnPreDrawListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The original tab container; it must stay attached and remain a direct child of parentGroup,
     * or update() detaches.
     */
    public final ViewGroup hostGroup;
    /**
     * Shared parent of hostGroup, anchorView and the inserted tabBar; its clipping flags are
     * changed while the bar is shown.
     */
    public final ViewGroup parentGroup;
    /**
     * Must also be a direct child of parentGroup; it is the backdrop source and the root of the
     * padding pass.
     */
    public final View anchorView;

    /**
     * Index i here matches tab i in tabBar, for selection, badges and icon choice.
     */
    public final List<DockItem> tabItems;

    /**
     * Null when no Activity was found within sixteen context wrappers; every use checks for null.
     */
    public final NavigationBarController navBarHelper;
    /**
     * Context created from encodedStrings[0]; supplies the tab drawables and the base
     * configuration for theming.
     */
    public final Context moduleContext;
    public final LiquidGlassTabBar tabBar;

    /**
     * Captured in attach(); detach() removes both listeners from this same observer, only while it
     * is alive.
     */
    public ViewTreeObserver treeObserver;
    /**
     * True while the bar is shown and the originals are faded; setTabsVisible(false) restores
     * hookedViews only when this is true.
     */
    public boolean tabsHidden;
    /**
     * Makes detach() run once and turns onPreDraw() into a no-op afterwards.
     */
    public boolean destroyed;

    /**
     * uiMode used by the last applyConfiguration(); update() re-themes the bar when the host's
     * uiMode differs.
     */
    public int lastUiMode;
    /**
     * Uptime after which the next badge scan may run, set to now plus 150 ms.
     */
    public long nextTabUpdate;
    /**
     * Set once inset handling throws; from then on update() skips navigation-bar handling and uses
     * a zero navigation inset.
     */
    public boolean insetsFailed;
    /**
     * Uptime after which the settings value is read again, at most once per second.
     */
    public long nextInsetsCheck;
    /**
     * Last value read from secure settings, -1 when unknown or unreadable; 2 is taken as gesture
     * navigation.
     */
    public int gestureMode;

    /**
     * clipsSaved guards the two saved flags, so the parent's original clipping is captured once
     * and restored once.
     */
    public boolean clipsSaved;
    public boolean savedClipChildren;
    public boolean savedClipToPadding;

    /**
     * The host plus any matching siblings; their alpha is zeroed while the bar is shown and
     * restored when it hides.
     */
    public final ArrayList<HookedView> hookedViews;
    /**
     * Reused per-frame buffers for screen positions and the visible frame, so update() allocates
     * nothing for them.
     */
    public final int[] parentLocation = new int[2];
    public final int[] rootLocation = new int[2];
    public final Rect visibleFrame = new Rect();

    /**
     * Bar size and position in parentGroup coordinates, recomputed on every update().
     */
    public final LayoutInfo layoutBounds = new LayoutInfo();
    /**
     * Holds the views whose padding or alpha the padding pass changed, so restoreAll() can put
     * them back.
     */
    public final BottomPaddingAdjuster restoreCache = new BottomPaddingAdjuster();

    /**
     * Starts true so the first visible update() runs the padding pass.
     */
    public boolean needsRefresh = true;
    /**
     * -1 never equals a real inset or height, so the first visible update() always resets and
     * refreshes the padding.
     */
    public int lastBottomInset = -1;
    public int lastAnchorHeight = -1;

    /**
     * The anchor children last handed to the bar as backdrop sources, compared each frame so the
     * sources are only reset on change.
     */
    public View backdropView;
    public View backdropExtraView;
    /**
     * Anchor scroll offset at the last frame; a change forces the bar to redraw its backdrop.
     */
    public int lastScrollX;

    /**
     * Built once at class load by Checks.decode, each with the same second argument. Used as the
     * package for moduleContext, the bar's tag, sibling class names, a resource name, a settings
     * key and log text.
     */
    public static final String[] encodedStrings = {
        Checks.decode(new String[] {
            "28b9e8d6e2eafe0d286239eddee3721dd7b46cb8a6c13a9140e7735ad92dc95efe62ee64ef759de74fe34a9ea609411680e809c989f1a2cd6adcdc4358c3d09248aceb93962ce1dcf0a27e6a9834339ecbb8"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "f57edc05550c457df79138f69b98a3cd5b59b1ac5673cabf714a0161741fa9cbc4151bd7009f1a269e938ab34a87dc6c4e8fd92626d2b22f6d5baeb53677dcc5f47890f0f959f265a87edd9c"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "5c9bcf810684883d65ef07dc234be585ee6e8361b3e1ee5c854e2cc26ace8f91620e3d500b4b62e9a66970b7b28874d7dbcb97b6923f90f4f858e67107d7b9bc83ce057bd1c42df8661dd422418de63ca935a23302fb5fb24f3036125054687fe15e323c58bff5947a19aa71c6b3742a55cb16fcfe00"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "7605620db5cdf110299c8aeee1eecf873ddaddef17c3bcea34da3a186241c7c3f2ebf0b2242da7af16896877d632170067fd60158d977505e1dbf3ed1a1694673e83c3696606de8376581a2f6483335f212c291ec28085e7f2e307a796256538699352ae36d24420d7c3846ba16a2ad142bed2512df11973f58bd7961a4e684f6290"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "12d14c26c3d83614b37d747a3e018b5203ccbdeb4874c1301dc9f4f315b2720fc2a18b6ba9f9fc2a97a44650eff91e6ddeb69d6fabd3c74303fcf77a0041b97a4db5f8008e3e282fb1af69bb8d7726772189cec9d02da2ad7b34bd64da7cfb3a1b62a4ef97dadc71655cc1d46b93a070995c101b78947ddada0e5b1bb2a97d05ac3d261d7f013b5d4c34dcb1db694fc0"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "dcf586b8dbeb9e364b579e9f7dd9064dd545bfe8576abf3cd5a54179990911441783"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "6b10ed336eda4742b755e31ba5906391cede56c1b0ee75862fae82024a8b1dbc7a0fc11ddd75c99d4ad8180224a00e35666732a074fb1ea46676e6e9c376132de5a9e461f387d56c23ca8d5f724fccae5e381dd5d48d7444a86607fc7bf58891ed0d"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "5433c788917f3f980e660b470582719678a41c1c44d199d6540a8b621c703b3cbbb6ccd83a06f3b0"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "492c8316ebba53e9026cf709e1ec07b04a899e14d789fa8f4d60ff1561ee54314630d2e83497"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "f5a7b32bb768c5362c45c8e0b493e3dd1bf3bd8a2d7ca6653b5f9e1213305ebe3ee5649d20b6e0afd63fe29cf8cceef5c37fad3f03a77cd405cef130a79fe5a14011dffa62f5c1e68ed6d0b15a371bee"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "2bc76361b81fe113ebfca2406d0ba9c975c9129b0095d1c15729fef60ce384eb1dbc4dab99dc"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "85c946b3474e2364cf87a701a3ae1c5ea4ba7b68cf53015014178a4fb53b15496d915139ecca809aed0a7ffd8f9af3608b04145b059f28346c2c"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "827e741cfc9f41219b471b6c8d74146297c32c94ca0ee0ba4761b687307cb6ffdc319672a67a54a39002424c4f6e8d14419053c9865752c8080845c6"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "07c0c148a7f769dd90a00bb2d0f758b50d2a2d60eb60c1c1dc9a4a8e0bba11eeb8e433cc3f8f5399d213608aea5f42ca5c484bedc5cd8d19"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "72eeae453acfdd2165707a4ecdfe916769edc15523cd800c21babf2ed26fc8be73f4da0d7f27758bbe4dbc68c1e7599ea3a9e69ee70bac6cec16e848e6073a82"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "6470653eca200e2f3d372da2aa8d21b4316e5f0c5a0ed1d61a18beb9597fe464fa4e525d3678fde2c12b2a378a6f5d1ee4c4b5e24464d9665351"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "1aea974dab8151c6058dc55a85dbff07bf660cd57d964d88af9358714d6b96b027c1c251feebcdc560c95dc197574922967fa7eb1ab23aa7805a5913"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "a2adf0d7f543febb6bd4707dea88131021eef1f94df477a613d54315652e61caa252b0b07e87bb89256e1d64f05f6e422d34"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "15d29ba10bc194613a44f9663b1f902e1f8dfb58392f9a2ef2db4972da7725669742d7857a7fcd5ea32747c780ab94f8216af00611f4e234869940a69bb37f32923fe00da9dd0386a6d0bb2c400c"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "af862bab2babf773430f44d26c288fff479f4711d0da3755710f9fe7e32131fab0d6fdcfb35daa7e5923dc310b1f842446e3ee5ae5dcb138"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314"),
        Checks.decode(new String[] {
            "6387bb77deeb9faeb9edf554bf89cf876c765d92d16c21c668df88ebc7a5726b2ff11a86666f21ffe83ce8495b61095df45a9d76"
        }, "81bddb2a1bf9925ecc9d7186cdebb2579a523178c352aeb61834853dc8f68314")
    };

    /**
     * Throws NameNotFoundException when the package in encodedStrings[0] cannot be opened, before
     * anything is added to the view tree.
     */
    public TabBarAttacher(ViewGroup hostView, ViewGroup parentView, View sourceView,
            ArrayList<DockItem> items) throws PackageManager.NameNotFoundException {
        hookedViews = new ArrayList<>();
        gestureMode = -1;
        this.hostGroup = hostView;
        this.parentGroup = parentView;
        this.anchorView = sourceView;
        this.tabItems = items;
        Context context = hostView.getContext();
        Activity activity = null;
        // Walks at most sixteen ContextWrapper levels looking for an Activity; it stops early on a
        // non-wrapper or a wrapper whose base is itself, which would otherwise loop.
        for (int i = 0; i < 16 && context instanceof ContextWrapper; i++) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            } else {
                Context baseContext = ((ContextWrapper)context).getBaseContext();
                if (baseContext == context) {
                    break;
                }
                context = baseContext;
            }
        }
        NavigationBarController navBarController;
        if (activity != null) {
            navBarController = new NavigationBarController(activity.getWindow(), sourceView);
        } else {
            navBarController = null;
        }
        navBarHelper = navBarController;
        // Icons and theme resources come from this context, not the host's, so the host needs none
        // of these drawables.
        moduleContext = hostView.getContext().createPackageContext(encodedStrings[0], 0);
        // Created invisible: it can be laid out, but nothing shows until update() has positioned
        // it.
        tabBar = new LiquidGlassTabBar(hostView.getContext());
        tabBar.setTag(encodedStrings[1]);
        tabBar.setVisibility(View.INVISIBLE);
        // Needs moduleContext and tabBar to be set already, which is why it runs only after both
        // are assigned.
        applyConfiguration();
        ArrayList<LabelIcon> labelIcons = new ArrayList<>();
        // Icons are picked from label text in a fixed order, and the first match wins. A label
        // matching both strings[23] and strings[25] gets ic_group. An unmatched tab gets
        // ic_social_chat at index 0 and ic_features elsewhere.
        for (int i = 0; i < items.size(); i++) {
            String label = items.get(i).titleView.getText().toString();
            labelIcons.add(new LabelIcon(label, moduleContext.getDrawable((label.contains(ViewHooks.strings[23]) || label.contains(ViewHooks.strings[24])) ? R.drawable.ic_group
                    : (label.contains(ViewHooks.strings[25]) ? R.drawable.ic_social_channel
                    : ((label.contains(ViewHooks.strings[26]) || label.contains(ViewHooks.strings[27])) ? R.drawable.ic_social_explore
                    : (label.equals(ViewHooks.strings[28]) || label.contains(ViewHooks.strings[29])) ? R.drawable.ic_social_person
                    : (i == 0 ? R.drawable.ic_social_chat : R.drawable.ic_features))))));
        }
        tabBar.setTabs(labelIcons);
        tabBar.setBackdropSource(sourceView);
        // Tab clicks on the bar are routed back through the original items.
        tabBar.setOnTabSelected(new ViewFunction(this, items, 1));

        // The host is always faded; for non-target hosts, matching siblings are added as well.
        hookedViews.add(new HookedView(this.hostGroup));
        if (!ViewHooks.isTargetClass(hostView)) {
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View child = parentView.getChildAt(i);
                String className = child.getClass().getName();
                // Siblings qualify by exact class name or by resource name with a height of at
                // most 2dp. At density 3, dp(2) is 6, so a 6 px divider counts and a 7 px one does
                // not.
                if (encodedStrings[2].equals(className) || encodedStrings[3].equals(className) || encodedStrings[4].equals(className) || (encodedStrings[5].equals(ViewHooks.getResourceName(child)) && (child.getHeight() <= dp(2)))) {
                    hookedViews.add(new HookedView(child));
                }
            }
        }
    }

    /**
     * Must run after construction and before any frame. Width 1 is a placeholder that update()
     * replaces, and height is 64dp.
     */
    public final void attach() {
        ViewGroup.LayoutParams layoutParams;
        if (parentGroup instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(1, dp(64));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(1, dp(64));
        }
        // Inserted just after the host so it draws above it; if the host were missing,
        // indexOfChild gives -1 and the bar goes to index 0.
        parentGroup.addView(tabBar, parentGroup.indexOfChild(hostGroup) + 1, layoutParams);
        treeObserver = hostGroup.getViewTreeObserver();
        treeObserver.addOnPreDrawListener(this);
        treeObserver.addOnGlobalLayoutListener(this);
        XposedBridge.log(encodedStrings[6] + hostGroup.getContext().getPackageName() + encodedStrings[7] + tabItems.size() + encodedStrings[8] + Build.VERSION.SDK_INT);
    }

    /**
     * Each restore step has its own try block, so one failure is logged and the remaining cleanup
     * still runs.
     */
    public final void detach() {
        if (!destroyed) {
            destroyed = true;
            // Clearing tabsHidden first stops setTabsVisible(false) from restoring hookedViews a
            // second time; they are restored just below. Clipping and padding are still undone
            // there.
            tabsHidden = false;
            NavigationBarController navigationBarHelper = this.navBarHelper;
            if (navigationBarHelper != null) {
                navigationBarHelper.restoreSystemUi();
            }
            Iterator<HookedView> it = this.hookedViews.iterator();
            while (it.hasNext()) {
                HookedView hookedView = it.next();
                try {
                    hookedView.restore();
                } catch (Throwable th) {
                    ViewHooks.logError(encodedStrings[13], th);
                }
            }
            try {
                setTabsVisible(false);
            } catch (Throwable th) {
                ViewHooks.logError(encodedStrings[14], th);
            }
            try {
                if (this.treeObserver != null && this.treeObserver.isAlive()) {
                    this.treeObserver.removeOnPreDrawListener(this);
                }
                if (this.treeObserver != null && this.treeObserver.isAlive()) {
                    this.treeObserver.removeOnGlobalLayoutListener(this);
                }
            } catch (Throwable th) {
                ViewHooks.logError(encodedStrings[15], th);
            }
            try {
                tabBar.setOnTabSelected(null);
                tabBar.setBackdropSource(null);
                // Called with no arguments, it clears the extra backdrop sources, which release
                // anchor children.
                tabBar.setBackdropAdditionalSources();
            } catch (Throwable th) {
                ViewHooks.logError(encodedStrings[16], th);
            }
            try {
                ViewParent parent = tabBar.getParent();
                ViewGroup viewGroup = this.parentGroup;
                // Removes the bar only if it is still in parentGroup, so a bar already moved or
                // removed elsewhere is left alone.
                if (parent == viewGroup) {
                    viewGroup.removeView(tabBar);
                }
            } catch (Throwable th) {
                ViewHooks.logError(encodedStrings[17], th);
            }
            try {
                // Clears the field stored on the host under ViewHooks.strings[0].
                XposedHelpers.removeAdditionalInstanceField(this.hostGroup, ViewHooks.strings[0]);
            } catch (Throwable th) {
                ViewHooks.logError(encodedStrings[19], th);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(64) gives 176 and dp(2) gives 6.
     */
    public final int dp(float f) {
        return Math.round(f * hostGroup.getResources().getDisplayMetrics().density);
    }

    /**
     * Safe to call every frame: clipping is saved or restored only on a change of clipsSaved, and
     * visibility is set only when it differs.
     */
    public final void setTabsVisible(boolean visible) {
        // INVISIBLE keeps the bar laid out, so its size and position stay valid while hidden.
        int visibility = View.INVISIBLE;
        if (!visible) {
            NavigationBarController navigationBarHelper = this.navBarHelper;
            if (navigationBarHelper != null) {
                navigationBarHelper.restoreSystemUi();
            }
        }
        // Hiding restores every padding change, and needsRefresh makes the next visible frame redo
        // the pass from scratch.
        if (!visible) {
            this.restoreCache.restoreAll();
            this.needsRefresh = true;
        }
        // Clipping is turned off on the parent while shown, so the bar, moved by translation, is
        // not cut at the parent's bounds or padding.
        if (visible && !this.clipsSaved) {
            this.savedClipChildren = parentGroup.getClipChildren();
            this.savedClipToPadding = parentGroup.getClipToPadding();
            this.clipsSaved = true;
            parentGroup.setClipChildren(false);
            parentGroup.setClipToPadding(false);
        } else if (!visible && this.clipsSaved) {
            this.clipsSaved = false;
            parentGroup.setClipChildren(this.savedClipChildren);
            parentGroup.setClipToPadding(this.savedClipToPadding);
        }
        Iterator<HookedView> it = this.hookedViews.iterator();
        if (visible) {
            while (it.hasNext()) {
                HookedView next = it.next();
                // Alpha zero keeps each original laid out, so its height and position stay
                // available to update().
                next.view.setAlpha(0.0f);
                // This hides each view and its descendants from accessibility, so the invisible
                // originals are not announced alongside the bar.
                next.view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        } else if (this.tabsHidden) {
            // Only when the bar was actually shown, so alpha and accessibility are not reset on
            // views that were never faded.
            while (it.hasNext()) {
                it.next().restore();
            }
        }
        this.tabsHidden = visible;
        if (visible) {
            visibility = View.VISIBLE;
        }
        if (tabBar.getVisibility() != visibility) {
            tabBar.setVisibility(visibility);
        }
    }

    /**
     * Copies the module configuration but takes the host's uiMode, so the bar follows the host's
     * day or night mode. The scale is read per host package.
     */
    public final void applyConfiguration() {
        this.lastUiMode = this.hostGroup.getResources().getConfiguration().uiMode;
        Configuration configuration = new Configuration(this.moduleContext.getResources().getConfiguration());
        configuration.uiMode = this.lastUiMode;
        Context configurationContext = this.moduleContext.createConfigurationContext(configuration);
        float readScale = ModuleSettings.readScale(this.hostGroup.getContext(), this.hostGroup.getContext().getPackageName());
        Checks.applyTheme(this.tabBar, configurationContext, readScale);
    }

    /**
     * Runs before every frame. A broken structure leads to detach(), which is permanent; hidden or
     * cramped conditions only hide the bar, so a later frame can show it again.
     */
    public final void update() {
        int insetLeft;
        int insetTop;
        int insetRight;
        int insetBottom;
        if (!this.hostGroup.isAttachedToWindow() || this.hostGroup.getParent() != this.parentGroup || this.anchorView.getParent() != this.parentGroup) {
            detach();
            return;
        }

        // The bar is shown only if host and anchor are shown, the host has width, and every view
        // ancestor has alpha above 0.01; an ancestor at 0.005 hides it.
        boolean isShown = this.hostGroup.isShown() && this.anchorView.isShown() && this.hostGroup.getWidth() > 0;
        ViewParent ancestor = this.hostGroup.getParent();
        while (isShown && (ancestor instanceof View)) {
            isShown = ((View) ancestor).getAlpha() > 0.01f;
            ancestor = ancestor.getParent();
        }

        View rootView = this.parentGroup.getRootView();
        WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
        if (rootWindowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later, IME visibility comes straight from the insets. The bars and
            // cutout are combined into a single inset per side, kept while the bars are hidden,
            // as the stable insets below are.
            isShown = isShown && !rootWindowInsets.isVisible(WindowInsets.Type.ime());
            Insets insetsIgnoringVisibility = rootWindowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            insetLeft = insetsIgnoringVisibility.left;
            insetTop = insetsIgnoringVisibility.top;
            insetRight = insetsIgnoringVisibility.right;
            insetBottom = insetsIgnoringVisibility.bottom;
        } else if (rootWindowInsets != null) {
            insetLeft = rootWindowInsets.getStableInsetLeft();
            insetTop = rootWindowInsets.getStableInsetTop();
            insetRight = rootWindowInsets.getStableInsetRight();
            insetBottom = rootWindowInsets.getStableInsetBottom();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && rootWindowInsets.getDisplayCutout() != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                insetLeft = Math.max(insetLeft, displayCutout.getSafeInsetLeft());
                insetRight = Math.max(insetRight, displayCutout.getSafeInsetRight());
                insetTop = Math.max(insetTop, displayCutout.getSafeInsetTop());
                insetBottom = Math.max(insetBottom, displayCutout.getSafeInsetBottom());
            }
            Rect rect = this.visibleFrame;
            rootView.getWindowVisibleDisplayFrame(rect);
            rootView.getLocationOnScreen(this.rootLocation);
            int rootY = this.rootLocation[1];
            // A large gap below the visible frame means the keyboard is open
            isShown = isShown && rootView.getHeight() + rootY - rect.bottom < dp(120.0f);
        } else {
            // Without root insets, the whole root counts as the safe area.
            insetTop = 0;
            insetRight = 0;
            insetBottom = 0;
            insetLeft = 0;
        }

        if (!isShown) {
            setTabsVisible(false);
            return;
        }

        Iterator<DockItem> it = this.tabItems.iterator();
        while (it.hasNext()) {
            DockItem next = it.next();
            // Any tab detached or with a hidden title means the original bar has changed shape, so
            // the attacher tears down rather than waiting.
            if (!next.tabView.isAttachedToWindow() || !next.titleView.isShown()) {
                detach();
                return;
            }
        }
        rootView.getLocationOnScreen(this.rootLocation);
        this.parentGroup.getLocationOnScreen(this.parentLocation);
        int width = this.parentGroup.getWidth();
        int height = this.parentGroup.getHeight();
        int rootX = this.rootLocation[0];
        // Safe area from insets, moved into parent coordinates. With root and parent both at x 0,
        // no side insets and root width 1080, it spans 0 to 1080.
        int safeLeft = (rootX + insetLeft) - this.parentLocation[0];
        int safeTop = (this.rootLocation[1] + insetTop) - this.parentLocation[1];
        int safeRight = (rootX + rootView.getWidth()) - insetRight - this.parentLocation[0];
        int safeBottom = (this.rootLocation[1] + rootView.getHeight()) - insetBottom - this.parentLocation[1];
        float density = this.hostGroup.getResources().getDisplayMetrics().density;
        int size = this.tabItems.size();
        LayoutInfo layoutBounds = this.layoutBounds;
        int areaLeft = Math.max(0, safeLeft);
        int areaRight = Math.min(width, safeRight);
        int maxWidth = Math.round(600.0f * density);
        int available = areaRight - areaLeft;
        // Width is at most 600dp, with 24dp kept on each side. At density 3 with 1080 available:
        // min(1800, 1080-144) = 936, left = (1080-936)/2 + 0 = 72, height 192. The top sits 36 px
        // plus the height above the lower of the parent bottom and the safe bottom.
        layoutBounds.width = Math.min(maxWidth, available - Math.round(48.0f * density));
        layoutBounds.height = Math.round(64.0f * density);
        layoutBounds.top = Math.min(height, safeBottom) - Math.round(12.0f * density) - layoutBounds.height;
        layoutBounds.left = (available - layoutBounds.width) / 2.0f + areaLeft;
        // Every tab needs at least 44dp and the bar must stay below the top inset
        if (layoutBounds.height <= 0 || layoutBounds.width <= 0 || size <= 0
                || layoutBounds.width < Math.round(density * 44.0f) * size
                || layoutBounds.top < Math.max(0, safeTop)) {
            setTabsVisible(false);
            return;
        }

        ViewGroup.LayoutParams layoutParams = this.tabBar.getLayoutParams();
        // Layout params change only when the size changes, since each setLayoutParams asks for a
        // new layout.
        if (layoutParams.width != layoutBounds.width || layoutParams.height != layoutBounds.height) {
            layoutParams.width = layoutBounds.width;
            layoutParams.height = layoutBounds.height;
            this.tabBar.setLayoutParams(layoutParams);
        }
        // Translation moves the bar from its laid-out spot to the computed one without another
        // layout pass.
        this.tabBar.setTranslationX(layoutBounds.left - this.tabBar.getLeft());
        this.tabBar.setTranslationY(layoutBounds.top - this.tabBar.getTop());
        if (this.lastUiMode != this.hostGroup.getResources().getConfiguration().uiMode) {
            applyConfiguration();
        }
        // For target hosts, the backdrop follows the scrolled anchor. Child x is taken relative to
        // the scroll offset, and a child counts as visible if it overlaps the anchor's width.
        if (ViewHooks.isTargetClass(this.hostGroup) && (this.anchorView instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) this.anchorView;
            // The first two children visible in the scrolled anchor serve as the backdrop
            View firstVisible = null;
            View secondVisible = null;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View childAt = viewGroup.getChildAt(index);
                float x = childAt.getX() - viewGroup.getScrollX();
                if (childAt.isShown() && x < viewGroup.getWidth() && x + childAt.getWidth() > 0.0f) {
                    if (firstVisible == null) {
                        firstVisible = childAt;
                    } else {
                        secondVisible = childAt;
                        break;
                    }
                }
            }
            if (firstVisible != null) {
                // Sources are reset only when the pair of children changes, and an absent second
                // child clears the extra sources.
                if (this.backdropView != firstVisible || this.backdropExtraView != secondVisible) {
                    this.backdropView = firstVisible;
                    this.backdropExtraView = secondVisible;
                    this.tabBar.setBackdropSource(firstVisible);
                    if (secondVisible == null) {
                        this.tabBar.setBackdropAdditionalSources();
                    } else {
                        this.tabBar.setBackdropAdditionalSources(secondVisible);
                    }
                }
                // The blur is redrawn when the anchor scrolled or either source child needs
                // drawing.
                if (this.lastScrollX != viewGroup.getScrollX() || firstVisible.isDirty() || (secondVisible != null && secondVisible.isDirty())) {
                    this.tabBar.invalidate();
                }
                this.lastScrollX = viewGroup.getScrollX();
            }
        }
        setTabsVisible(true);
        int navigationInset = 0;
        NavigationBarController navigationBarHelper = this.navBarHelper;
        // Navigation insets are only read on API 29 and later, with a controller present and no
        // earlier failure.
        if (navigationBarHelper != null && !this.insetsFailed && rootWindowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // API 30 and later read the navigation-bar insets; API 29 uses the system window
                // insets.
                Insets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? rootWindowInsets.getInsets(WindowInsets.Type.navigationBars()) : rootWindowInsets.getSystemWindowInsets();
                Insets mandatorySystemGestureInsets = rootWindowInsets.getMandatorySystemGestureInsets();
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis >= this.nextInsetsCheck) {
                    this.nextInsetsCheck = 1000 + uptimeMillis;
                    try {
                        this.gestureMode = Settings.Secure.getInt(this.hostGroup.getContext().getContentResolver(), encodedStrings[11], -1);
                    } catch (Throwable th) {
                        this.gestureMode = -1;
                    }
                }
                int mode = this.gestureMode;
                int navBottom = insets.bottom;
                int navLeft = insets.left;
                int navRight = insets.right;
                int gestureBottom = mandatorySystemGestureInsets.bottom;
                float insetDensity = this.hostGroup.getResources().getDisplayMetrics().density;
                boolean gestureNavigation = false;
                // Only a bar along the bottom alone can count as gesture navigation. A known
                // setting decides by value 2; when unknown, a mandatory gesture inset plus a bar
                // of at most 32dp decides. At density 3, 72 px counts and 144 px does not.
                if (navBottom > 0 && navLeft == 0 && navRight == 0) {
                    if (mode >= 0) {
                        if (mode == 2) {
                            gestureNavigation = true;
                        }
                    } else if (gestureBottom > 0 && navBottom <= Math.round(insetDensity * 32.0f)) {
                        gestureNavigation = true;
                    }
                }
                navigationBarHelper.updateCapture(insets.bottom, gestureNavigation);
                if (gestureNavigation) {
                    // Only under gesture navigation does the bottom inset feed the padding pass;
                    // otherwise it stays 0.
                    navigationInset = insets.bottom;
                }
            } catch (Throwable th) {
                this.insetsFailed = true;
                navigationBarHelper.restoreSystemUi();
                ViewHooks.logError(encodedStrings[12], th);
            }
        }
        // A new navigation inset or host height makes earlier padding stale, so everything is
        // restored and the pass runs again.
        if (this.lastBottomInset != navigationInset || this.lastAnchorHeight != this.hostGroup.getHeight()) {
            this.restoreCache.restoreAll();
            this.needsRefresh = true;
            this.lastBottomInset = navigationInset;
            this.lastAnchorHeight = this.hostGroup.getHeight();
        }
        if (this.needsRefresh) {
            this.needsRefresh = false;
            boolean isTargetClass = ViewHooks.isTargetClass(this.hostGroup);
            int hostHeight = this.hostGroup.getHeight();
            // Bar top in root coordinates: the parent-relative top shifted by the parent's screen
            // offset from the root.
            int barTop = layoutBounds.top + this.parentLocation[1] - this.rootLocation[1];
            int rootHeight = rootView.getHeight();
            int margin = dp(8.0f);
            this.restoreCache.topInset = barTop;
            this.restoreCache.windowBottom = rootHeight;
            this.restoreCache.bottomGap = margin;

            // Detached faded views are dropped from the cache. Their alpha is put back only if it
            // is still zero, so a value set elsewhere is kept.
            Iterator<Map.Entry<View, Float>> fadedIterator = this.restoreCache.fadedViews.entrySet().iterator();
            while (fadedIterator.hasNext()) {
                Map.Entry<View, Float> faded = fadedIterator.next();
                if (faded.getKey().isAttachedToWindow()) {
                    continue;
                }
                if (faded.getKey().getAlpha() == 0.0f) {
                    faded.getKey().setAlpha(faded.getValue());
                }
                fadedIterator.remove();
            }

            // Same for detached padded views: the saved bottom padding returns only if the bottom
            // is still 0.
            Iterator<Map.Entry<View, Integer>> paddingIterator = this.restoreCache.savedPaddings.entrySet().iterator();
            while (paddingIterator.hasNext()) {
                Map.Entry<View, Integer> padding = paddingIterator.next();
                if (padding.getKey().isAttachedToWindow()) {
                    continue;
                }
                if (padding.getKey().getPaddingBottom() == 0) {
                    padding.getKey().setPadding(padding.getKey().getPaddingLeft(), padding.getKey().getPaddingTop(), padding.getKey().getPaddingRight(), padding.getValue());
                }
                paddingIterator.remove();
            }

            // Detached groups are always restored through their own restorer before removal.
            Iterator<Map.Entry<ViewGroup, PaddingRestorer>> groupIterator = this.restoreCache.paddedGroups.entrySet().iterator();
            while (groupIterator.hasNext()) {
                Map.Entry<ViewGroup, PaddingRestorer> group = groupIterator.next();
                if (!group.getKey().isAttachedToWindow()) {
                    group.getValue().restore(group.getKey());
                    groupIterator.remove();
                }
            }

            // The padding walk starts at anchorView at depth 0 and can visit at most 128 views.
            this.restoreCache.visitBudget = 128;
            this.restoreCache.adjustViewPadding(this.anchorView, isTargetClass, hostHeight, navigationInset, 0);
        }

        // Faded views that something made visible again are zeroed once more, and their new alpha
        // becomes the value to restore.
        for (View key : this.restoreCache.fadedViews.keySet()) {
            if (key.getAlpha() != 0.0f) {
                this.restoreCache.fadedViews.put(key, key.getAlpha());
                key.setAlpha(0.0f);
            }
        }
        // The last selected tab wins if several report selected; with none, the bar keeps its
        // current selection.
        int selectedPosition = -1;
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).tabView.isSelected()) {
                selectedPosition = i;
            }
        }
        if (selectedPosition >= 0) {
            this.tabBar.animateSelectionTo(selectedPosition);
        }
        long now = SystemClock.uptimeMillis();
        // Badge scanning runs at most every 150 ms, since it walks the tab views and reads text.
        if (now >= this.nextTabUpdate) {
            this.nextTabUpdate = 150 + now;
            for (int i = 0; i < tabItems.size(); i++) {
                DockItem tabItem = tabItems.get(i);
                // For non-target hosts, badge views are collected again on each scan, because the
                // views inside a tab may change.
                if (!ViewHooks.isTargetClass(this.hostGroup)) {
                    tabItem.badgeViews.clear();
                    ViewHooks.collectViewsByName(tabItem.tabView, tabItem.badgeViews, 0);
                }
                // Badge views that come later in the list override the count text with any
                // non-empty text. badgeShown is true if the dot or any badge view is shown.
                String countText = badgeText(ViewHooks.readViewText(tabItem.countView));
                boolean badgeShown = tabItem.dotView != null && tabItem.dotView.isShown();
                Iterator<View> viewIterator = tabItem.badgeViews.iterator();
                while (viewIterator.hasNext()) {
                    View badgeView = viewIterator.next();
                    String viewText = badgeText(ViewHooks.readViewText(badgeView));
                    if (!viewText.isEmpty()) {
                        countText = viewText;
                    }
                    badgeShown |= badgeView.isShown();
                }
                this.tabBar.setBadge(i, countText);
                // A dot is shown when some indicator is visible but there is no text, as with an
                // unread marker without a count.
                boolean showDot = countText.isEmpty() && badgeShown;
                if (i >= 0 && i < this.tabBar.tabs.size()) {
                    CharSequence tabText = this.tabBar.tabs.get(i).badgeView.getText();
                    // Dot sizing applies only while the bar's badge has no text; a counted badge
                    // keeps its own layout.
                    if (tabText.length() <= 0) {
                        Iterator<TabItemViews> labelViewIterator = CollectionUtils.varargsToList(new TabItemViews[] {
                                this.tabBar.tabs.get(i), this.tabBar.overlayTabs.get(i)
                        }).iterator();
                        boolean labelVisibilityChanged = false;
                        while (labelViewIterator.hasNext()) {
                            TabItemViews tabViews = labelViewIterator.next();
                            // The tag caches the last dot state. Its first value is not a Boolean,
                            // so the first scan always sets the size, and later scans only do so
                            // on a change.
                            if (!Checks.areEqual(tabViews.badgeView.getTag(), showDot)) {
                                TextView badge = tabViews.badgeView;
                                badge.setTag(showDot);
                                // A badge without text shrinks to a small dot
                                badge.setMinWidth(this.tabBar.dp(showDot ? 7 : 14));
                                badge.setPadding(0, 0, 0, 0);
                                ViewGroup.LayoutParams badgeParams = badge.getLayoutParams();
                                badgeParams.width = this.tabBar.dp(showDot ? 7 : 14);
                                badgeParams.height = this.tabBar.dp(showDot ? 7 : 14);
                                badge.setLayoutParams(badgeParams);
                                labelVisibilityChanged = true;
                            }
                            if (LiquidGlassTabBar.updateBadgeVisibility(tabViews) || labelVisibilityChanged) {
                                labelVisibilityChanged = true;
                            }
                        }
                        if (labelVisibilityChanged) {
                            // The capsule is redrawn only when a badge size or visibility actually
                            // changed.
                            this.tabBar.capsule.invalidate();
                        }
                    }
                }
            }
        }

        // A dirty anchor means its content changed, so the bar redraws its backdrop.
        if (this.anchorView.isDirty()) {
            this.tabBar.invalidate();
        }
    }

    // ViewHooks gives strings[21] for no badge; the badge scan and the tab bar take "" for it.
    public static String badgeText(String text) {
        return text.equals(ViewHooks.strings[21]) ? "" : text;
    }

    /**
     * Any layout pass may move or resize views, so the padding pass is redone on the next
     * update().
     */
    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.needsRefresh = true;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        if (this.destroyed) {
            return true;
        }
        try {
            update();
            return true;
        } catch (Throwable th) {
            // On an error, the host is marked under ViewHooks.strings[3] before teardown, and the
            // error is logged after teardown.
            XposedHelpers.setAdditionalInstanceField(this.hostGroup, ViewHooks.strings[3], Boolean.TRUE);
            detach();
            ViewHooks.logError(encodedStrings[10], th);
            return true;
        }
    }
}
