/*
 * Draws a bottom tab bar on a glass surface, with a separate glass capsule that slides, stretches
 * and grows over the selected tab. setTabs builds two parallel rows of tab views: the visible
 * tabContainer, and an invisible overlayContainer that is handed to the capsule as its backdrop
 * overlay source. Six SpringAnimator instances, each tied to the bar through a TabBarValueBinder
 * with its own index, drive the capsule's position, expansion, scale, height, press and
 * center-action offset. onLayout, selectIndex and the touch handlers place the capsule through
 * syncCapsuleToSelection, animateToIndex and updateCapsuleScale. Every reset bumps animationToken,
 * so a token captured by earlier animation work no longer matches the field.
 */
package com.example.liquidglass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.glass.ActionRunnable;
import app.glass.ChildTransform;
import app.glass.CollectionUtils;
import app.glass.ConstantsHolder;
import app.glass.GlassMaterial;
import app.glass.LabelIcon;
import app.glass.MapValuesCollection;
import app.glass.NoOpValueListener;
import app.glass.SelectionAnimationRunnable;
import app.glass.SpringAnimator;
import app.glass.StringDecoder;
import app.glass.StyleableAttrs;
import app.glass.TabBarValueBinder;
import app.glass.TabClickListener;
import app.glass.TabItemViews;
import app.glass.TextViewAutoSize;
import app.glass.VelocitySamples;

/**
 * Bottom navigation bar with a movable glass selection capsule.
 */
public class LiquidGlassTabBar extends GlassView {
    /**
     * Filled once in the static block. Entries serve as messages for the null checks, and entries
     * 7 and 8 become the badge's initial text and the typeface family name for badges and titles.
     */
    public static final String[] encodedStrings = new String[17];
    /**
     * Color for the selected tab, and for every tab while no inactive tint is set, when
     * selectedTintColor is null. As an ARGB int, -1 is opaque white.
     */
    public static final int unsetColor;
    public ChildTransform tabSelectedListener;
    public Integer selectedTintColor;
    public Integer inactiveTintColor;
    public Integer selectedGlowColor;
    public boolean useSharedSelectionCapsule;
    public boolean allowIndicatorOverflow;
    public View.OnClickListener centerActionClickListener;
    public float liquidBubbleOverflow;
    public int selectedIndex;
    /**
     * When non-null, switches the bar into a navigation mode. In that mode the expansion target is
     * larger, the capsule may leave the tab row, the center-action spring follows drags and the
     * glass surface scales with selectionProgress.
     */
    public Integer navigationSelectionTint;
    /**
     * Judged from the red channel alone: red below 128 counts as dark. For example 0xFF202020 has
     * red 32, so it is dark and gets a white tint overlay.
     */
    public boolean selectionTintIsDark;
    public boolean navigationTapOnly;
    /**
     * Set in tap-only mode when the finger leaves the touch slop or a second pointer lands. A set
     * flag blocks the selection on ACTION_UP.
     */
    public boolean pressMoved;
    public float touchDownY;
    public float touchDownX;
    /**
     * Tab under the finger at ACTION_DOWN, from indexAt. Tap-only mode selects it only if the
     * finger lifts over the same tab.
     */
    public int touchDownIndex;
    /**
     * Fractional tab index of the capsule center: 0 is the middle of the first tab and 1.5 is the
     * boundary between the second and third tabs.
     */
    public float indicatorPosition;
    public float dragStartPosition;
    /**
     * Tab the drag currently points at. While it is non-null, updateTabColors highlights it
     * instead of selectedIndex. Touch-up and finishSelectionAnimation clear it.
     */
    public Integer pendingIndex;
    public boolean dragging;
    public boolean pressedOnSelection;
    /**
     * Expansion amount read by the visual updates. syncCapsuleToSelection resets it to 0, and
     * selectIndex treats any value above 0.001 as the capsule still being out of its resting
     * state.
     */
    public float selectionProgress;
    /**
     * Drag stretch factor that stretches the capsule in updateCapsuleVisuals. Starting a drag and
     * syncCapsuleToSelection reset it to 0.
     */
    public float dragDisplacement;
    public boolean stretched;
    /**
     * Horizontal distance, in pixels, between the touch-down point and the capsule center. It is
     * subtracted so that grabbing the capsule off-center does not make it jump.
     */
    public float touchOffset;
    /**
     * Inset between a tab's bounds and the capsule in shared-capsule mode: 5 dp horizontally and 6
     * dp vertically, or 0 otherwise. Both are clamped below half the tab size before use.
     */
    public float sharedInsetX;
    public float sharedInsetY;
    public boolean animatingSelection;
    /**
     * Incremented by every selection reset, touch-down, detach and new animation. animateToIndex
     * hands the new value to SelectionAnimationRunnable, so any later increment leaves that
     * runnable holding an older value.
     */
    public long animationToken;
    public boolean snapPending;
    /**
     * Tab index that calls centerActionClickListener instead of being selected. -1 matches no
     * index, because selectIndex clamps its target to 0 or above.
     */
    public int centerActionIndex = -1;
    /**
     * Extra multiplier applied by dp and dpFloat on top of the display density. Kept between 0.5
     * and 1.5 by setRuntimeDensityScale.
     */
    public float runtimeDensityScale = 1.0F;
    public final LinearLayout tabContainer;
    /**
     * Holds a copy of every tab, built with the same titles and copied icons. It is never drawn,
     * only sampled by the capsule, so it always carries the selected tint.
     */
    public final LinearLayout overlayContainer;
    public final ArrayList<TabItemViews> tabs;
    public final ArrayList<TabItemViews> overlayTabs;
    public final Paint clearPaint;
    public final GlassView capsule;
    public final PathInterpolator indicatorInterpolator;
    public float baseScaleX;
    public float baseScaleY;
    /**
     * Its queue is cleared each time the capsule expands, so samples from a previous gesture are
     * gone.
     */
    public final VelocitySamples indicatorState;
    public final Path clipPath;
    public final RectF clipRect;
    /**
     * Target values are tab indices, possibly fractional during a drag. Its current value is what
     * updateCapsuleScale turns into pixels.
     */
    public final SpringAnimator positionSpring;
    public final SpringAnimator expansionSpring;
    public final SpringAnimator scaleSpring;
    public final SpringAnimator heightSpring;
    public final SpringAnimator pressSpring;
    public final SpringAnimator centerActionSpring;

    static {
        // Built once at class load, so the messages exist before any constructor reaches
        // checkContext.
        encodedStrings[0] = StringDecoder.decode(new String[]{"66eb47c85c9b221259b8a74d2f7b7524ae140b83474853d509aa7b5142e6cd3d80aa84370d47625cb063"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[1] = StringDecoder.decode(new String[]{"98e1eb29aa02f3d72433d992ea864ef52ee390f109e5e45c107e3eef19872afc8892e38013dc"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[2] = StringDecoder.decode(new String[]{"30e9cf331d3edcf3335a66f1995076435c74e5ba275fdc07ebff5c3346776ab44a92dd248b1cce79b35caadacdc5e3b74d950ffd"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[3] = StringDecoder.decode(new String[]{"09f6aed71690d94a012c906652a894e8cf688541f5be1a6a216a9f295efbf53778844a26fb29d3d4986ff45385fefb696ef9ec36e67cb9f8a42887a4feed83041723edc91efe36193a1e9f983564c4ecfd50"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[4] = StringDecoder.decode(new String[]{"04497b3fadff1fada02787b1d08897e113b5753d98660f0993426cfa07b504563ae178136bde75b03577869de6548b713a410be871883fa8c0fa8d7973e1"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[5] = StringDecoder.decode(new String[]{"37123be772e90920aa70f88b3dfc745af2fa09474e5d000c77b30980217e7723e93b1511aae8"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[6] = StringDecoder.decode(new String[]{"5e308420619dc799eced81b04f78600a5a0456a847ab4b888ed693d5e0c78f789d47b41b7a7d1ce26d6e0956f96dae09839c"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[7] = StringDecoder.decode(new String[]{"4c832a07b0d606970c0fffc9eafa35a577e1ada3152ac1bc9352c1eb"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[8] = StringDecoder.decode(new String[]{"9fdb18bdd62b98d30327b0bf2052dbd6a748d213ac4bad28deab642ef3caa622fe0dca9004eca78b58f5209ec1de02e9f20794e201d96d5395035d10ef22"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[9] = StringDecoder.decode(new String[]{"b9dfc94bdf3e742b3df304f48cdeb0ad6d953055c4959bac7dcefb7ed852b1bfbae781e55231ab00"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[10] = StringDecoder.decode(new String[]{"ab87134eea33b39a79e24e78b73736d741da52f3aaa5c14673dfd6599ee88cb513efc36d41fdb22283032b36f517ab97316a33b6861cd0e9c6fcfba1d9b4f5228436200cb10bca40783e4dc3ac7691533f1e29ea9a79eea426c7b34cf951ecdb24ff518a6446b167059b6f9cdff0c357a779fafb37d4452550c3c4634e4fbba5f874f6e8cdae9b7fa4e21650330e6065dc44f5b1775aac25470cc78fafe1fc19d33bcf94c5bc2f36d9925131416159ef4e8902f3d8a181da3f0dba34754581f72d6db9cf2551540874a79471466d8777aa5a"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[11] = StringDecoder.decode(new String[]{"8733485c9a2289738a2cd98733f162114f7782d9c0a5e0d2e8b903c9d5298a717c686f04a89333ec"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[12] = StringDecoder.decode(new String[]{"943899a50a97b4d7046da92bd3ac83a26019ec7421df53af91af87e9d96e06f193504b48ba8e7730e8f7509609191ae0e826f2c2fad054d9948854dafa8055e747a6d5cba4da0a5aea4712ba82bd752cd1cc5c17141ae765fff8d4ae2e004b9a44b509c076d872b9bd9cbc543bfa616249579da929a82d3707738b6783af3dcd14f20dc143213db4f2c45502ee3c52afb7946916bd627847ecfe0957feac11593e67f318af183978d0f5979e4770ce640370ef96"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[13] = StringDecoder.decode(new String[]{"5ebc7c0877119699d5688878117e649c5bc8ede35ff766a2ac4ab49a7373064b90c2f0c928932d59102784a27684660e123185df125735ab1cf0d41ab80fd757f1688247b9f1014384f04e16e0b600c72930a9320a86e9c1f7971816f07b46118070706d18c04f424a632bd7b37351c7f4a9f3ff2b35884775c01ceaf7165e55314fcde1f8911003b4e000e3b54f150544d9b4e727d438cd37789ad480b58ca6791af7e7bc87e59a4d68d74ed14b531437cee5be4e3a14f3aa4c38960c9036591bb16732d460dcb5c680cd5e402937686e34"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[14] = StringDecoder.decode(new String[]{"132f01da9698a7262d0e93807317dee8eba8db6fba0f92606947578ab5574d5a38444a16bcbc2c9bde30b238edde9cb7a9c40032654c62d32afd02ab6c2de4a8696fee6d3dd9f420fa58817c63ad1f2294fe30a16cddfc1cf38081da20502f98a162428e9221c2d57728107ad9764c6360186c0bbcd7732b4223b384fc96f648a0fa1643ba1348d7371fcce900fc8c95b855ea68dd9cc57c233f912a71de31d3fdee651fc54746b79022b73bec29af9301c42f96246140fe5fb1dbadc1b09c2a542dafe1ad11250ec967f0d3d0343065ba2e12d3ac59cc819d89cb48270524d097fccea2274e"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[15] = StringDecoder.decode(new String[]{"851c04ddcae4bf05e4f6b050c998d9280e110db14e4e93ac80ef8024eed52010"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        encodedStrings[16] = StringDecoder.decode(new String[]{"e340edf2a6f092ae099923215a391816c9f27d40ec3fc2d454957b53e9cb12f336877d7cf030"},
                "b0348b57014b28f0c4dfafcd7a6399b88db16eb0ecbb57597adc677ee07ec61a");
        unsetColor = -1;
    }

    public LiquidGlassTabBar(Context context) {
        // Mask 6 has the 2 bit set, so the three-argument constructor builds the bar with no
        // attributes.
        this(checkContext(context), null, 6);
    }

    public LiquidGlassTabBar(Context context, AttributeSet set) {
        // Mask 4 leaves the 2 bit clear, so the given attributes are read for tab titles.
        this(checkContext(context), set, 4);
    }

    /**
     * Bit 2 of {@code defaultsMask} drops {@code attrs} and builds the bar without XML attributes.
     */
    public LiquidGlassTabBar(Context context, AttributeSet attrs, int defaultsMask) {
        // The parent constructor and the title lookup below use the same filtered attributes. With
        // the 2 bit set, neither sees attrs.
        super(checkContext(context), (defaultsMask & 2) != 0 ? null : attrs, 0);
        AttributeSet attributes = (defaultsMask & 2) != 0 ? null : attrs;
        this.tabContainer = new LinearLayout(context);
        this.overlayContainer = new LinearLayout(context);
        this.tabs = new ArrayList<>();
        this.overlayTabs = new ArrayList<>();
        // CLEAR with color 0 erases whatever lies under the drawn path;
        // dispatchDraw uses it to cut the capsule shape out of the tabs.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint is created once here and reused on every frame by dispatchDraw.
        paint.setColor(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint = paint;
        this.capsule = new GlassView(context, null, 0);
        this.indicatorInterpolator = new PathInterpolator(0.0F, 0.0F, 0.58F, 1.0F);
        this.baseScaleX = 1.0F;
        this.baseScaleY = 1.0F;
        this.indicatorState = new VelocitySamples();
        this.clipPath = new Path();
        this.clipRect = new RectF();
        // Only this spring has two TabBarValueBinder listeners (indices 0 and 1). Each of the
        // others pairs one binder with a NoOpValueListener.
        this.positionSpring = new SpringAnimator(
                0.0F,
                1000.0F,
                1.0F,
                0.001F,
                new TabBarValueBinder(this, 0),
                new TabBarValueBinder(this, 1)
        );
        this.expansionSpring = new SpringAnimator(
                0.0F,
                1000.0F,
                1.0F,
                0.001F,
                new TabBarValueBinder(this, 2),
                new NoOpValueListener(2)
        );
        this.scaleSpring = new SpringAnimator(
                1.0F,
                250.0F,
                0.6F,
                0.001F,
                new TabBarValueBinder(this, 3),
                new NoOpValueListener(2)
        );
        this.heightSpring = new SpringAnimator(
                1.0F,
                250.0F,
                0.7F,
                0.001F,
                new TabBarValueBinder(this, 4),
                new NoOpValueListener(2)
        );
        this.pressSpring = new SpringAnimator(
                0.0F,
                300.0F,
                0.5F,
                0.010000001F,
                new TabBarValueBinder(this, 5),
                new NoOpValueListener(2)
        );
        this.centerActionSpring = new SpringAnimator(
                0.0F,
                300.0F,
                1.0F,
                0.5F,
                new TabBarValueBinder(this, 6),
                new NoOpValueListener(2)
        );
        // The bar's own press effect is turned off; pressing is shown through the capsule springs
        // instead.
        this.setEnablePressEffect(false);
        // The padding follows dp. For example, density 2.75 and scale 1 give (int) 11.0 = 11 px on
        // each side. setRuntimeDensityScale recomputes it.
        int padding = this.dp(4);
        this.setPadding(padding, padding, padding, padding);
        this.setClipChildren(true);
        this.setClipToPadding(false);
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabContainer.setGravity(Gravity.CENTER);
        this.overlayContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.overlayContainer.setGravity(Gravity.CENTER);
        // The overlay is invisible and hidden from accessibility, so each tab is announced once.
        this.overlayContainer.setAlpha(0.0F);
        this.overlayContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Child order matters to dispatchDraw: tabContainer and overlayContainer are added first
        // and the capsule last. dispatchDraw draws the capsule itself after the tabs.
        this.addView(this.tabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.addView(this.overlayContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.capsule.setEnablePressEffect(false);
        this.capsule.setEnableBackdropBlur(false);
        this.capsule.setCornerRadius(999.0F);
        this.capsule.setMaterial(GlassMaterial.DEFAULT);
        this.capsule.setEnableChromaticAberration(true);
        this.capsule.setEnableChromaticDispersion(false);
        this.capsule.setBevelWidth(this.dpFloat(10));
        this.capsule.setRefractionHeight(0.0F);
        this.capsule.setDispersionStrength(0.0F);
        this.capsule.setEdgeHighlightOpacity(88.0F);
        // The capsule stays gone until there are tabs and a laid-out selection.
        this.capsule.setVisibility(View.GONE);
        this.capsule.setDockSurfaceOnly(true);
        this.capsule.setSampleParentGlassSurface(true);
        this.updateCapsuleTint();
        // The capsule samples the invisible overlay row, which is why updateTabColors tints every
        // overlay tab with the selected color.
        this.capsule.setBackdropOverlaySource(this.overlayContainer);
        // The capsule starts at 0x0 at top-left. setCapsuleSize and translation size and place it
        // later.
        this.addView(this.capsule, new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        this.capsule.setBackdropExclusionViews(this.tabContainer);
        // Runs after the capsule is added, so the glass setup already has all three children in
        // place.
        this.initializeGlass();
        if (attributes != null) {
            // StyleableAttrs.ATTRS index 0 is read as a text-array resource id. An id of 0 means
            // the attribute is absent, and the bar then starts with no tabs.
            TypedArray array = context.obtainStyledAttributes(attributes, StyleableAttrs.ATTRS);
            StringDecoder.checkNotNullValue(array, encodedStrings[3]);
            try {
                int resourceId = array.getResourceId(0, 0);
                if (resourceId != 0) {
                    CharSequence[] titles = this.getResources().getTextArray(resourceId);
                    StringDecoder.checkNotNullValue(titles, encodedStrings[4]);
                    int length = titles.length;
                    List list;
                    // The title array becomes a list by size: an empty list for 0 titles, a
                    // singleton for 1, and otherwise a new ArrayList built from
                    // MapValuesCollection.
                    if (length != 0) {
                        if (length != 1) {
                            list = new ArrayList<>(new MapValuesCollection(0, titles));
                        } else {
                            list = Collections.singletonList(titles[0]);
                            StringDecoder.checkNotNullValue(list, "singletonList(...)");
                        }
                    } else {
                        list = Collections.emptyList();
                    }

                    this.setTabTitles(list);
                }
            } finally {
                // Recycled in finally, so the TypedArray goes back even if reading the titles or
                // setTabs throws.
                array.recycle();
            }
        }
    }

    public final Integer getInactiveTintColor() {
        return this.inactiveTintColor;
    }

    public final boolean getNavigationTapOnly() {
        return this.navigationTapOnly;
    }

    public final Integer getSelectedGlowColor() {
        return this.selectedGlowColor;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final Integer getSelectedTintColor() {
        return this.selectedTintColor;
    }

    /**
     * Counts only the visible row. overlayTabs is rebuilt alongside it and has the same size.
     */
    public final int getTabCount() {
        return this.tabs.size();
    }

    public final boolean getUseSharedSelectionCapsule() {
        return this.useSharedSelectionCapsule;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Backdrop exclusions are set only under a ViewGroup parent. The bar and tabContainer are
        // excluded for both the bar and the capsule, and the ActionRunnable is posted to run after
        // the current message.
        if (this.getParent() instanceof ViewGroup) {
            LinearLayout container = this.tabContainer;
            this.setBackdropExclusionViews(this, container);
            this.syncCapsuleSurface();
            this.capsule.setBackdropExclusionViews(this, container);
            this.post(new ActionRunnable(3, this));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Bumping the token and clearing both flags stops any in-flight snap logic from acting
        // after detach, before every spring is cancelled.
        ++this.animationToken;
        this.snapPending = false;
        this.animatingSelection = false;
        this.positionSpring.cancel();
        this.expansionSpring.cancel();
        this.scaleSpring.cancel();
        this.heightSpring.cancel();
        this.pressSpring.cancel();
        this.centerActionSpring.cancel();
        // translationX is reset only in navigation mode. In every mode the view scale and glass
        // surface scale return to 1, so a reattached bar starts untransformed.
        if (this.navigationSelectionTint != null) {
            this.setTranslationX(0.0F);
        }

        this.setScaleX(1.0F);
        this.setScaleY(1.0F);
        this.setGlassSurfaceScale(1.0F);
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims every gesture from the tab children, so selection is decided in
        // onTouchEvent from x positions rather than by child clicks.
        StringDecoder.requireNonNull(ev, encodedStrings[15]);
        return true;
    }

    public final void setAllowIndicatorOverflow(boolean value) {
        // Acts only on a real change. It then switches clipping and layer type, requests a fresh
        // layout and re-places the capsule.
        if (this.allowIndicatorOverflow != value) {
            this.allowIndicatorOverflow = value;
            this.updateLayerClipping();
            this.invalidate();
            this.requestLayout();
            this.syncCapsuleToSelection();
        }
    }

    public final void setCenterActionClickListener(View.OnClickListener listener) {
        this.centerActionClickListener = listener;
    }

    public final void setInactiveTintColor(Integer value) {
        if (!StringDecoder.equal(this.inactiveTintColor, value)) {
            this.inactiveTintColor = value;
            this.updateTabColors();
        }
    }

    public final void setLiquidBubbleOverflow(float value) {
        // Negative values are floored at 0. The value only affects the shared-capsule branch of
        // updateCapsuleVisuals, where it thins the vertical insets and raises scaleY.
        this.liquidBubbleOverflow = StringDecoder.atLeast(value, 0.0F);
        this.updateCapsuleVisuals();
        this.capsule.invalidate();
    }

    public final void setLiquidBubbleTint(int color) {
        // Only the RGB of color is kept, at a fixed alpha of 82 out of 255, about 32%. The alpha
        // of the argument is ignored.
        this.capsule.setGlassTint(Color.argb(82, Color.red(color), Color.green(color), Color.blue(color)));
        this.capsule.invalidate();
    }

    public final void setNavigationSelectionTint(int color) {
        // Besides storing the tint, this switches both lens modes and turns on the sensor and edge
        // highlights. It also forces indicator overflow, which removes the rounded clip and
        // hardware layers through updateLayerClipping.
        this.navigationSelectionTint = color;
        this.selectionTintIsDark = Color.red(color) < 128;
        this.setLspLensMode(1);
        this.capsule.setLspLensMode(2);
        this.setEnableSensorHighlight(true);
        this.capsule.setEnableSensorHighlight(true);
        this.capsule.setEnableEdgeHighlight(true);
        this.setAllowIndicatorOverflow(true);
        this.updateCapsuleTint();
        this.capsule.invalidate();
    }

    public final void setNavigationTapOnly(boolean value) {
        this.navigationTapOnly = value;
    }

    public final void setRuntimeDensityScale(float value) {
        // Kept between 0.5 and 1.5, and nothing happens unless the clamped value differs. Padding
        // is then recomputed through dp and the capsule re-placed.
        float scale = StringDecoder.clamp(value, 0.5F, 1.5F);
        if (this.runtimeDensityScale != scale) {
            this.runtimeDensityScale = scale;
            int padding = this.dp(4);
            this.setPadding(padding, padding, padding, padding);
            this.requestLayout();
            this.syncCapsuleToSelection();
        }
    }

    public final void setSelectedGlowColor(Integer value) {
        if (!StringDecoder.equal(this.selectedGlowColor, value)) {
            this.selectedGlowColor = value;
            this.updateTabColors();
        }
    }

    public final void setSelectedIndex(int value) {
        this.selectIndex(value);
    }

    public final void setSelectedTintColor(Integer value) {
        if (!StringDecoder.equal(this.selectedTintColor, value)) {
            this.selectedTintColor = value;
            this.updateTabColors();
        }
    }

    public final ChildTransform getOnTabSelected() {
        return this.tabSelectedListener;
    }

    public final void setOnTabSelected(ChildTransform listener) {
        this.tabSelectedListener = listener;
    }

    public final void setSelectionBlurStrength(float value) {
        float strength;
        // NaN and infinite inputs fall back to full strength 1; finite values are clamped to 0..1.
        if (!Float.isNaN(value) && !Float.isInfinite(value)) {
            strength = StringDecoder.clamp(value, 0.0F, 1.0F);
        } else {
            strength = 1.0F;
        }

        this.capsule.setBlurStrength(strength);
    }

    public final void setSelectionMaterial(GlassMaterial material) {
        StringDecoder.requireNonNull(material, encodedStrings[1]);
        this.capsule.setMaterial(material);
    }

    public final void setTabTitles(List<? extends CharSequence> titles) {
        StringDecoder.requireNonNull(titles, encodedStrings[9]);
        // Each title is wrapped with a null icon, so every tab is built by the text-only branch of
        // createTabItem.
        ArrayList<LabelIcon> items = new ArrayList<>(titles.size());
        for (CharSequence title : titles) {
            items.add(new LabelIcon(title, null));
        }
        this.setTabs(items);
    }

    public final void setTabs(List<LabelIcon> items) {
        StringDecoder.requireNonNull(items, encodedStrings[5]);
        // Both rows and both lists are emptied first, so the two rows stay index-aligned as tabs
        // are rebuilt in step.
        this.tabContainer.removeAllViews();
        this.overlayContainer.removeAllViews();
        this.tabs.clear();
        this.overlayTabs.clear();
        Iterator<LabelIcon> iterator = items.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            LabelIcon item = iterator.next();
            int nextIndex = index + 1;
            // Only trips if the counter wraps past Integer.MAX_VALUE. It mirrors the check in
            // updateTabColors.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }

            TabItemViews itemViews = this.createTabItem(item);
            Integer inactiveColor = this.inactiveTintColor;
            View container = itemViews.container;
            // A tab gets focus and a TabClickListener only if an inactive tint is set when setTabs
            // runs. Setting the tint later does not add them.
            if (inactiveColor != null) {
                container.setFocusable(true);
                container.setOnClickListener(new TabClickListener(this, index));
            }

            this.tabs.add(itemViews);
            // Width 0 with weight 1 gives every tab an equal share of the row, which is the even
            // split that tabWidth and indexAt assume.
            this.tabContainer.addView(container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

            // the overlay copy gets its own mutable drawable so tinting it leaves the original alone
            Drawable icon = item.icon;
            Drawable overlayIcon = null;
            if (icon != null) {
                // A fresh drawable from the icon's ConstantState is preferred. If there is no
                // ConstantState, or newDrawable returns null, the original icon is mutated
                // instead.
                Drawable.ConstantState constantState = icon.getConstantState();
                if (constantState != null) {
                    Drawable drawable = constantState.newDrawable(this.getResources());
                    if (drawable != null) {
                        overlayIcon = drawable.mutate();
                        if (overlayIcon == null) {
                            overlayIcon = icon.mutate();
                            StringDecoder.checkNotNullValue(overlayIcon, encodedStrings[6]);
                        }
                    } else {
                        overlayIcon = icon.mutate();
                        StringDecoder.checkNotNullValue(overlayIcon, encodedStrings[6]);
                    }
                } else {
                    overlayIcon = icon.mutate();
                    StringDecoder.checkNotNullValue(overlayIcon, encodedStrings[6]);
                }
            }

            CharSequence title = item.text;
            TabItemViews overlayItemViews = this.createTabItem(new LabelIcon(title, overlayIcon));
            this.overlayTabs.add(overlayItemViews);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
            this.overlayContainer.addView(overlayItemViews.container, params);

            index = nextIndex;
        }

        // A rebuild always returns the selection to the first tab without calling
        // tabSelectedListener. The capsule is only shown or hidden here; the layout requested
        // below places it.
        this.selectedIndex = 0;
        this.indicatorPosition = 0.0F;
        this.pendingIndex = null;
        ++this.animationToken;
        this.snapPending = false;
        this.resetCenterActionOffset(false);
        this.updateTabColors();
        this.capsule.setVisibility(this.tabs.isEmpty() ? View.GONE : View.VISIBLE);
        this.requestLayout();
    }

    public final void setUseSharedSelectionCapsule(boolean value) {
        if (this.useSharedSelectionCapsule != value) {
            this.useSharedSelectionCapsule = value;
            // With density 2 the insets are 10 px and 12 px, so a 96 px tab gets a 76 px wide
            // capsule.
            this.sharedInsetX = value ? this.dpFloat(5) : 0.0F;
            this.sharedInsetY = value ? this.dpFloat(6) : 0.0F;
            this.updateLayerClipping();
            GlassView capsule = this.capsule;
            if (!value) {
                // Turning shared mode off drops the custom clip, resets the glass surface and
                // restores the normal tint. Turning it on clears the glass tint to 0.
                capsule.setClipRoundRect(null, capsule.defaultCornerRadius);
                GlassView.resetSurface(capsule);
                this.updateCapsuleTint();
            } else {
                capsule.setGlassTint(0);
            }

            this.updateTabColors();
            this.requestLayout();
            this.syncCapsuleToSelection();
        }
    }

    public final void updateLayerClipping() {
        // Either flag lets the capsule leave the bar. Children are then unclipped and both views
        // drop their hardware layers. With both flags false, children are clipped and both views
        // get a hardware layer.
        boolean unclipped = this.allowIndicatorOverflow || this.useSharedSelectionCapsule;
        this.setClipChildren(!unclipped);
        this.setClipToPadding(false);
        this.setLayerType(unclipped ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_HARDWARE, null);
        GlassView capsule = this.capsule;
        int layerType;
        if (!unclipped) {
            layerType = View.LAYER_TYPE_HARDWARE;
        } else {
            layerType = View.LAYER_TYPE_NONE;
        }

        capsule.setLayerType(layerType, null);
    }

    public final void updateGlassSurfaceScale() {
        float scale;
        if (this.navigationSelectionTint != null && this.getWidth() > 0) {
            // In navigation mode the surface grows by 16 dp relative to the bar width, in
            // proportion to selectionProgress. For example, a 360 px bar at density 2 and progress
            // 1 gives 1 + 32 / 360 ≈ 1.089.
            scale = 1.0F + this.dpFloat(16) / this.getWidth() * this.selectionProgress;
        } else {
            scale = 1.0F;
        }

        this.setGlassSurfaceScale(scale);
    }

    public final void updateTabColors() {
        Integer selected = this.selectedTintColor;
        int tint;
        if (selected != null) {
            tint = selected;
        } else {
            tint = unsetColor;
        }

        Integer inactiveColor = this.inactiveTintColor;
        int tabIndex = 0;

        for (TabItemViews items : this.tabs) {
            int next = tabIndex + 1;
            if (tabIndex < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }

            int index;
            // The drag target wins over the committed selection, so tabs recolor as the capsule
            // passes over them before anything is selected.
            if (this.pendingIndex != null) {
                index = this.pendingIndex;
            } else {
                index = this.selectedIndex;
            }

            int color;
            // With no inactive tint, every tab, selected or not, takes the selected color; only
            // the capsule marks the selection.
            if (inactiveColor != null && tabIndex != index) {
                color = inactiveColor;
            } else {
                color = tint;
            }

            items.container.setSelected(tabIndex == index);
            ImageView imageView = items.icon;
            if (imageView != null) {
                // Both a tint list and an SRC_IN color filter are set, so the icon takes the color
                // however the drawable applies tint.
                imageView.setImageTintList(ColorStateList.valueOf(color));
                imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }

            items.titleView.setTextColor(color);
            // Titles have a shadow only while no inactive tint is set, whenever the tint changes.
            items.titleView.setShadowLayer(inactiveColor == null ? this.dpFloat(1) : 0.0F, 0.0F, this.dpFloat(1) * 0.4F, -1728053248);
            GradientDrawable background = null;
            // The glow goes only on the highlighted tab and only outside shared-capsule mode.
            // Every other tab gets a null background, which removes a glow left from an earlier
            // selection.
            if (!this.useSharedSelectionCapsule && tabIndex == index) {
                Integer glowColor = this.selectedGlowColor;

                if (glowColor != null) {
                    int glow = glowColor;
                    background = new GradientDrawable();
                    background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    background.setGradientRadius(dpFloat(32));
                    background.setGradientCenter(0.5f, 0.5f);
                    // The three stops keep the glow's RGB and replace its alpha. For example, glow
                    // 0xFF3366FF gives 0x663366FF at the center, then 0x223366FF, then fully
                    // transparent.
                    background.setColors(new int[] {
                            0x66000000 | (glow & 0xFFFFFF),
                            (glow & 0xFFFFFF) | 0x22000000,
                            0
                    });
                    background.setCornerRadius(dpFloat(999));
                }
            }

            items.container.setBackground(background);
            tabIndex = next;
        }

        for (TabItemViews overlayTab : this.overlayTabs) {
            // tint for overlay icon
            ImageView icon = overlayTab.icon;
            if (icon != null) {
                // Overlay tabs ignore selection and the inactive tint. All of them take the
                // selected color, because the capsule shows the overlay only where it sits.
                icon.setImageTintList(ColorStateList.valueOf(tint));
                icon.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
            }

            // text color
            TextView titleView = overlayTab.titleView;
            titleView.setTextColor(tint);
            if (this.inactiveTintColor == null) {
                titleView.setShadowLayer(this.dpFloat(1), 0.0F, this.dpFloat(1) * 0.4F, -1728053248);
            } else {
                // Radius 0 takes off a shadow given before the inactive tint was set.
                titleView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            }

            // No background
            overlayTab.container.setBackground(null);
        }

        // The capsule samples the overlay row, so it is redrawn after any color change.
        this.capsule.invalidate();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Keeps the capsule's surface settings in step with the bar on every frame, before
        // anything is drawn.
        StringDecoder.requireNonNull(canvas, encodedStrings[11]);
        this.syncCapsuleSurface();
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            int saveCount = canvas.save();
            // The rounded clip has a radius of half the smaller side, giving pill ends. It is
            // skipped when either flag lets the capsule extend past the bar.
            if (!this.allowIndicatorOverflow && !this.useSharedSelectionCapsule) {
                RectF clipRect = this.clipRect;
                clipRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
                Path clipPath = this.clipPath;
                clipPath.reset();
                clipPath.addRoundRect(clipRect,
                        (float) Math.min(this.getWidth(), this.getHeight()) / 2.0F,
                        (float) Math.min(this.getWidth(), this.getHeight()) / 2.0F,
                        Path.Direction.CW);
                canvas.clipPath(clipPath);
            }

            long drawingTime = this.getDrawingTime();
            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            GlassView capsule = this.capsule;
            // on a layer, the capsule's shape is cleared out of the tabs drawn beneath it
            boolean punchOut = hardwareAccelerated && this.getHasCompletedGlassSurface()
                    && capsule.getVisibility() == View.VISIBLE && capsule.getWidth() > 0 && capsule.getHeight() > 0;
            int layerSaveCount = punchOut
                    ? canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), null)
                    : canvas.save();

            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                // The capsule and the invisible overlay row are skipped here. Only tabContainer
                // and any other visible children are drawn into the layer.
                if (child != capsule && child != this.overlayContainer && child.getVisibility() == View.VISIBLE) {
                    this.drawChild(canvas, child, drawingTime);
                }
            }

            if (punchOut && capsule.getVisibility() == View.VISIBLE && capsule.getWidth() > 0 && capsule.getHeight() > 0) {
                int capsuleSaveCount = canvas.save();
                // The capsule's left/top and its matrix (translation and scale) are replayed, so
                // the cleared path lands exactly where the capsule will be drawn, even while
                // stretched.
                canvas.translate((float) capsule.getLeft(), (float) capsule.getTop());
                canvas.concat(capsule.getMatrix());
                Paint clearPaint = this.clearPaint;
                StringDecoder.requireNonNull(clearPaint, GlassView.encodedStrings[4]);
                canvas.drawPath(capsule.glassPath, clearPaint);
                canvas.restoreToCount(capsuleSaveCount);
            }

            // Restoring the layer composites the tabs with the capsule's shape erased. The capsule
            // is then drawn on top, so tabs never show through the glass.
            canvas.restoreToCount(layerSaveCount);
            if (capsule.getVisibility() == View.VISIBLE) {
                this.drawChild(canvas, capsule, drawingTime);
            }

            canvas.restoreToCount(saveCount);
            return;
        }

        // A zero-size bar has nothing to clip or cut out and uses the normal child drawing.
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onOverLightChanged(boolean overLight) {
        // The light or dark change reaches the capsule first, then tint and tab colors are
        // recomputed for the new backdrop.
        this.capsule.setOverLight(overLight);
        this.updateCapsuleTint();
        this.updateTabColors();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.syncCapsuleSurface();
        // The capsule is snapped to the selection only when no press, drag, selection animation or
        // spring is active. Otherwise it is re-placed at the position spring's current value, so a
        // relayout does not break a running animation.
        if (!this.pressedOnSelection && !this.dragging && !this.animatingSelection && !this.positionSpring.springAnimation.running && !this.expansionSpring.springAnimation.running && !this.scaleSpring.springAnimation.running && !this.heightSpring.springAnimation.running && !this.pressSpring.springAnimation.running) {
            this.syncCapsuleToSelection();
        } else {
            this.updateCapsuleScale(this.positionSpring.valueHolder.value);
        }
    }

    public final TabItemViews createTabItem(LabelIcon itemData) {
        // Builds one tab: a vertical LinearLayout holding either a 24 dp icon frame and a title,
        // or a title frame alone. A hidden badge is anchored near the top of the frame in both
        // cases.
        LinearLayout container = new LinearLayout(this.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setClipChildren(false);
        container.setClipToPadding(false);

        // This drawable is not put on the badge here. It is stored in TabItemViews and attached by
        // updateBadgeVisibility only while the badge is shown.
        GradientDrawable background = new GradientDrawable();
        background.setColor(-52897);
        background.setCornerRadius(this.dp(8));

        TextView badge = new TextView(getContext());
        badge.setText(encodedStrings[7]);
        badge.setTextSize(9.0F);
        badge.setTextColor(Color.WHITE);
        badge.setTypeface(Typeface.create(encodedStrings[8], Typeface.BOLD));
        badge.setGravity(Gravity.CENTER);
        badge.setIncludeFontPadding(false);
        badge.setMinWidth(this.dp(14));
        badge.setPadding(this.dp(3), 0, this.dp(3), 0);
        badge.setBackground(null);
        badge.setVisibility(View.GONE);
        badge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        Drawable icon = itemData.icon;
        CharSequence title = itemData.text;
        TextView titleView;
        ImageView iconView;

        if (icon != null) {
            iconView = new ImageView(getContext());
            iconView.setImageDrawable(itemData.icon);
            ViewGroup iconFrame = new FrameLayout(this.getContext());
            iconFrame.setClipChildren(false);
            iconFrame.setClipToPadding(false);
            iconFrame.addView(iconView, new FrameLayout.LayoutParams(this.dp(24), this.dp(24)));
            // On icon tabs the badge sits 17 dp from the left and 4 dp above the 24 dp icon frame;
            // text-only tabs use 22 dp and 7 dp.
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(this.dp(26), this.dp(14), Gravity.TOP | Gravity.LEFT);
            badgeParams.leftMargin = this.dp(17);
            badgeParams.topMargin = -this.dp(4);
            iconFrame.addView(badge, badgeParams);
            container.addView(iconFrame, new LinearLayout.LayoutParams(this.dp(24), this.dp(24)));
            titleView = new TextView(this.getContext());
            titleView.setText(title);
            titleView.setTextSize(11.0F);
            titleView.setMaxLines(1);
            titleView.setIncludeFontPadding(false);
            titleView.setLineSpacing(0.0F, 1.0F);
            titleView.setTypeface(Typeface.create(encodedStrings[8], Typeface.NORMAL));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = this.dp(1);
            container.addView(titleView, titleParams);
        } else {
            titleView = new TextView(this.getContext());
            titleView.setText(title);
            titleView.setTextSize(14.0F);
            titleView.setMaxLines(1);
            titleView.setIncludeFontPadding(false);
            titleView.setTypeface(Typeface.create(encodedStrings[8], Typeface.NORMAL));

            ViewGroup titleFrame = new FrameLayout(this.getContext());
            titleFrame.setClipChildren(false);
            titleFrame.setClipToPadding(false);
            titleFrame.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(this.dp(26), this.dp(14), Gravity.TOP | Gravity.LEFT);
            badgeParams.leftMargin = this.dp(22);
            badgeParams.topMargin = -this.dp(7);
            titleFrame.addView(badge, badgeParams);
            // Text-only tabs are 40 dp wide, or 54 dp for titles over 2 characters. Those also
            // auto-size from 10 to 14 sp on API 27 and later.
            int width = this.dp(title.length() > 2 ? 54 : 40);
            if (title.length() > 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                TextViewAutoSize.setAutoSizeTextTypeUniformWithConfiguration(titleView, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP);
            }

            container.addView(titleFrame, new LinearLayout.LayoutParams(width, this.dp(24)));
            iconView = null;
        }

        titleView.setGravity(Gravity.CENTER);
        // The shadow here matches the one updateTabColors applies, so a fresh tab looks right
        // before its first recolor.
        if (this.inactiveTintColor == null) {
            titleView.setShadowLayer(this.dpFloat(1), 0.0F, this.dpFloat(1) * 0.4F, -1728053248);
        }

        container.setGravity(Gravity.CENTER);
        // The container's content description starts as the bare title. setBadge later appends ",
        // " and the badge text when there is one.
        container.setContentDescription(title);
        return new TabItemViews(container, iconView, titleView, badge, background);
    }

    public final int dp(int value) {
        // Truncates toward zero; dpFloat keeps the fraction. For example, density 3 and scale 0.9
        // give dp(4) = (int) 10.8 = 10, but dpFloat(4) = 10.8.
        return (int) (value * this.getResources().getDisplayMetrics().density * this.runtimeDensityScale);
    }

    public final float dpFloat(int value) {
        return value * this.getResources().getDisplayMetrics().density * this.runtimeDensityScale;
    }

    private static Context checkContext(Context context) {
        StringDecoder.requireNonNull(context, encodedStrings[0]);
        return context;
    }

    public static boolean updateBadgeVisibility(TabItemViews item) {
        TextView badge = item.badgeView;
        CharSequence text = badge.getText();
        StringDecoder.checkNotNullValue(text, encodedStrings[2]);
        boolean changed = false;
        // The badge shows when it has text or when its tag is Boolean.TRUE. setBadge stores FALSE,
        // so an empty string hides it.
        boolean visible = text.length() > 0 || StringDecoder.equal(badge.getTag(), Boolean.TRUE);
        Drawable background = visible ? item.background : null;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (badge.getBackground() != background) {
            badge.setBackground(background);
            changed = true;
        }

        // Returns whether the background or the visibility changed, so callers invalidate only
        // after a real change.
        if (badge.getVisibility() != visibility) {
            badge.setVisibility(visibility);
            return true;
        }

        return changed;
    }

    public final void animateToIndex(int index, boolean expand) {
        float tabWidth = this.tabWidth();
        // Without a laid-out width nothing happens, not even a token bump.
        if (tabWidth <= 0.0F) {
            return;
        }

        float insetX = StringDecoder.clamp(this.sharedInsetX, 0.0F, StringDecoder.atLeast(tabWidth / 2.0F - 1.0F, 0.0F));
        View container = this.tabContainer;
        float insetY = StringDecoder.clamp(this.sharedInsetY, 0.0F, StringDecoder.atLeast(container.getHeight() / 2.0F - 1.0F, 0.0F));
        int constant = ConstantsHolder.DEFAULT;
        // The capsule is one tab wide minus twice the clamped inset, and at least 1 px each way.
        // For example, a 96 px tab with a 10 px inset gives 76 px.
        this.setCapsuleSize((int) Math.max(1.0F, tabWidth - insetX * 2.0F), (int) StringDecoder.atLeast(container.getHeight() - insetY * 2.0F, 1.0F));
        int lastIndex = this.tabs.size() - 1;
        int target = StringDecoder.clampInt(index, 0, lastIndex < 0 ? 0 : lastIndex);
        // Claims a new token for this animation before any runnable is posted, so work tied to an
        // older token is outdated.
        long token = this.animationToken += 1L;
        // An expanding animation sets animatingSelection and posts SelectionAnimationRunnable with
        // the token. A non-expanding one only marks snapPending and glides the position spring.
        this.snapPending = !expand;
        this.animatingSelection = expand;
        if (expand) {
            this.setCapsuleExpanded(true);
        }

        this.pressSpring.animateTo(0.0F);
        this.positionSpring.animateTo(target);
        if (expand) {
            this.postOnAnimation(new SelectionAnimationRunnable(token, this));
        }
    }

    public final void setCapsuleExpanded(boolean expanded) {
        boolean isStretched;
        if (expanded) {
            // Expanding starts from an empty velocity queue.
            this.indicatorState.queue.clear();
            isStretched = true;
        } else {
            isStretched = false;
        }

        this.stretched = isStretched;
        float scale = 1.0F;
        this.expansionSpring.animateTo(expanded ? 1.0F : 0.0F);
        if (expanded) {
            if (this.navigationSelectionTint != null) {
                // Navigation mode grows the capsule to about 1.393 times its size, other modes to
                // 1.2. Both the scale and height springs get the same target, and collapsing sends
                // both back to 1.
                scale = 1.3928572F;
            } else {
                scale = 1.2F;
            }
        }

        this.scaleSpring.animateTo(scale);
        this.heightSpring.animateTo(scale);
    }

    public final void updateCapsuleVisuals() {
        this.invalidate();
        float progress = this.selectionProgress;
        this.updateCapsuleTint();
        GlassView capsule = this.capsule;
        // The edge highlight fades in with progress, up to 100 in navigation mode and 88
        // otherwise.
        capsule.setEdgeHighlightOpacity((this.navigationSelectionTint != null ? 100.0F : 88.0F) * progress);
        if (this.useSharedSelectionCapsule) {
            // Shared mode widens with progress: at progress 1 and no drag the factor is 1.45. Drag
            // stretches it by up to ±14%, but the result is floored at 1, so the capsule never
            // gets narrower than its layout width.
            float scaleX = (0.45F * progress + 1.0F + 0.0F) * StringDecoder.clamp(this.dragDisplacement * 0.24F + 1.0F, 0.86F, 1.14F);
            int constant = ConstantsHolder.DEFAULT;
            capsule.setScaleX(StringDecoder.atLeast(scaleX, 1.0F));
            float height = capsule.getHeight();
            float scaleY = (0.03F * progress + 1.0F) * (height > 0.0F ? this.liquidBubbleOverflow * 2.0F / height * progress + 1.0F : 1.0F);
            capsule.setScaleY(StringDecoder.atLeast((1.0F - Math.abs(this.dragDisplacement) * 0.06F) * scaleY, 1.0F));
            capsule.setBevelWidth(this.dpFloat(10));
            capsule.setRefractionHeight((0.65F * progress + 0.35F) * this.dpFloat(12));
            capsule.setDispersionStrength(0.12F * progress + 0.08F);
            if (capsule.getWidth() > 0 && capsule.getHeight() > 0) {
                float width = capsule.getWidth();
                float capsuleHeight = capsule.getHeight();
                // Each vertical inset starts at 6 dp and shrinks by liquidBubbleOverflow ×
                // progress, down to 0. For example, at density 2, a 100 × 40 capsule, zero
                // overflow and progress 0: insets 12, inner height 16, side inset 10, corner
                // radius min(8, 30.4) = 8.
                float topInset = Math.max(0.0F, this.dpFloat(6) - this.liquidBubbleOverflow * progress);
                float bottomInset = Math.max(0.0F, this.dpFloat(6) - this.liquidBubbleOverflow * progress);
                float innerHeight = StringDecoder.atLeast(capsuleHeight - topInset - bottomInset, 1.0F);
                float sideInset = StringDecoder.atLeast(0.1F - 0.06F * progress, 0.02F) * width;
                capsule.setClipRoundRect(new RectF(sideInset, topInset, width - sideInset, capsuleHeight - bottomInset),
                        Math.min(innerHeight / 2.0F, (width - sideInset * 2.0F) * 0.38F));
                float centerX = width / 2.0F;
                float centerY = (topInset + capsuleHeight - bottomInset) / 2.0F;
                // The highlight is centered in the clipped area and grows from 78% to 108% of the
                // width and from 64% to 74% of the inner height as progress goes from 0 to 1.
                float halfWidth = (0.3F * progress + 0.78F) * width / 2.0F;
                float halfHeight = (progress * 0.1F + 0.64F) * innerHeight / 2.0F;
                capsule.setHighlightRect(new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight),
                        halfHeight, this.dpFloat(18));
            }

            return;
        }

        // Outside shared mode, a drag squashes the capsule while keeping it roughly balanced. For
        // example, displacement 0.5 without a tint gives stretch 0.225, so scaleX = baseScaleX /
        // 0.83125 ≈ 1.203 × baseScaleX and scaleY = 0.94375 × baseScaleY. The clamps keep scaleX
        // between about 0.83 and 1.25.
        float stretch = this.dragDisplacement * (this.navigationSelectionTint != null ? 1.0F : 0.45F);
        int constant = ConstantsHolder.DEFAULT;
        float stretchX = 1.0F / (1.0F - StringDecoder.clamp(0.75F * stretch, -0.2F, 0.2F));
        float stretchY = 1.0F - StringDecoder.clamp(stretch * 0.25F, -0.2F, 0.2F);
        capsule.setScaleX(this.baseScaleX * stretchX);
        float scaleY = this.baseScaleY * stretchY;
        // While clipped, scaleY is capped at barHeight / capsuleHeight and floored at 1, so the
        // capsule can't outgrow the bar. For example, a 64 px bar over a 56 px capsule caps it at
        // about 1.143.
        if (!this.allowIndicatorOverflow) {
            float capsuleHeight = capsule.getHeight();
            float barHeight = this.getHeight();
            if (!(capsuleHeight <= 0.0F) && !(barHeight <= 0.0F)) {
                scaleY = StringDecoder.atLeast(StringDecoder.atMost(scaleY, StringDecoder.atLeast(barHeight - 0.0F, 0.0F) / capsuleHeight), 1.0F);
            } else {
                scaleY = 1.0F;
            }
        }

        capsule.setScaleY(scaleY);
        // In navigation mode the bevel and refraction grow with progress and dispersion stays
        // fixed at 0.5. Otherwise the bevel is a constant 10 dp and dispersion rises to 0.06.
        capsule.setBevelWidth(this.dpFloat(10) * (this.navigationSelectionTint != null ? progress : 1.0F));
        capsule.setRefractionHeight(this.dpFloat(14) * progress);
        capsule.setDispersionStrength(this.navigationSelectionTint != null ? 0.5F : progress * 0.06F);
    }

    public final void updateCapsuleTint() {
        // Shared mode takes its tint from syncCapsuleSurface instead, so this method leaves the
        // capsule as it is.
        if (this.useSharedSelectionCapsule) {
            return;
        }

        Integer tint = this.navigationSelectionTint;
        GlassView capsule = this.capsule;
        if (tint != null) {
            // A dark tint gets a white overlay, fading from 0.1 at rest to 0 at full progress.
            capsule.setTintOverlay(this.selectionTintIsDark ? Color.WHITE : Color.BLACK, (1.0F - this.selectionProgress) * 0.1F);
            capsule.setShade(Color.BLACK, this.selectionProgress * 0.03F);
            return;
        }

        capsule.setTintOverlay(0, 0.0F);
        // Without a navigation tint, the black shade falls from 0.1 at rest to 0.03 at full
        // progress.
        capsule.setShade(Color.BLACK, this.selectionProgress * -0.07F + 0.1F);
    }

    public final void updateCapsuleScale(float position) {
        float tabWidth = this.tabWidth();
        if (!(tabWidth <= 0.0F)) {
            View capsuleView = this.capsule;
            if (capsuleView.getWidth() > 0) {
                View container = this.tabContainer;
                float insetY = StringDecoder.clamp(this.sharedInsetY, 0.0F, StringDecoder.atLeast(container.getHeight() / 2.0F - 1.0F, 0.0F));
                // Centers the capsule on the fractional tab position. For example, tabWidth 96,
                // container left 8, capsule width 76 and position 1.5 give 2.0 × 96 + 8 − 38 =
                // 162.
                float left = (0.5F + position) * tabWidth + this.tabContainerLeft() - capsuleView.getWidth() / 2.0F;
                float scaleX = capsuleView.getScaleX();
                float containerWidth = container.getWidth();
                float capsuleWidth = capsuleView.getWidth();
                if (!(containerWidth <= 0.0F) && !(capsuleWidth <= 0.0F)) {
                    float containerLeft = this.tabContainerLeft();
                    boolean tinted = this.navigationSelectionTint != null;
                    int constant = ConstantsHolder.DEFAULT;
                    // keep the scaled capsule inside the tab row unless a navigation tint lets it overflow
                    if (!tinted && !(containerWidth <= 0.0F) && !(capsuleWidth <= 0.0F)) {
                        // The overhang is the half-width that scaling adds beyond the layout
                        // width. For example, scaleX 1.2 on 76 px adds 7.6 px per side, so left is
                        // clamped to [15.6, 308.4] for a 384 px row at left 8. If the capsule
                        // cannot fit, it is centered in the row.
                        float overhang = Math.max(0.0F, (scaleX - 1.0F) * capsuleWidth / 2.0F);
                        float minLeft = containerLeft + 0.0F + overhang;
                        float maxLeft = containerLeft + containerWidth - 0.0F - capsuleWidth - overhang;
                        if (minLeft <= maxLeft) {
                            left = StringDecoder.clamp(left, minLeft, maxLeft);
                        } else {
                            left = (containerWidth - capsuleWidth) / 2.0F + containerLeft;
                        }
                    }
                }

                // The capsule's layout sits at the top-left of the padded area, so translation
                // carries the whole offset. Vertically it lines up with the tab row plus the
                // shared inset.
                capsuleView.setTranslationX(left - capsuleView.getLeft());
                capsuleView.setTranslationY(container.getTop() - this.getPaddingTop() + insetY);
                this.indicatorPosition = position;
                capsuleView.invalidate();
                this.invalidate();
            }
        }
    }

    public final void dragTo(float x) {
        if (this.tabContainer.getWidth() > 0) {
            View capsuleView = this.capsule;
            if (capsuleView.getWidth() > 0) {
                // The drag is measured from the touch-down point, not from the last move, so
                // rounding errors don't pile up. In navigation mode the raw pixel offset also
                // moves the center-action spring directly.
                float offset = x - this.touchDownX;
                float tabWidth = this.tabWidth();
                if (this.navigationSelectionTint != null) {
                    this.centerActionSpring.setValue(offset);
                }

                float startPosition = this.dragStartPosition;
                ArrayList<TabItemViews> tabs = this.tabs;
                int size = tabs.size();
                int constant = ConstantsHolder.DEFAULT;
                float position = 0.0F;
                if (!(tabWidth <= 0.0F) && size > 0) {
                    size--;
                    // Pixels become tab units added to the start position, clamped to 0..n−1. For
                    // example, a 144 px drag over 96 px tabs from position 0 gives 1.5.
                    position = StringDecoder.clamp(offset / tabWidth * 1.0F + startPosition, 0.0F, size);
                }

                this.indicatorPosition = position;
                this.positionSpring.animateTo(position);
                float current = this.indicatorPosition;
                int count = tabs.size();
                int index = 0;
                if (count > 0) {
                    count--;
                    // Rounds to the nearest tab: (int)(1.5 + 0.5) = 2. The result is clamped to
                    // the last index.
                    index = StringDecoder.clampInt((int) (current + 0.5F), 0, count);
                }

                Integer pending = this.pendingIndex;
                // Tabs are recolored only when the nearest tab changes, not on every move.
                if (pending == null || pending.intValue() != index) {
                    this.pendingIndex = index;
                    this.updateTabColors();
                }

                capsuleView.invalidate();
            }
        }
    }

    public final float tabWidth() {
        float width = this.getWidth();
        float paddingLeft = this.getPaddingLeft();
        int size = this.tabs.size();
        int constant = ConstantsHolder.DEFAULT;
        // Each tab's share of the width left after subtracting padding. For example, a 400 px bar
        // with 8 px padding and 4 tabs gives (400 − 16) / 4 = 96. It is 0 before layout or with no
        // tabs, which callers treat as 'not ready'.
        return !(width <= 0.0F) && size > 0 ? StringDecoder.atLeast(width - paddingLeft * 2.0F, 0.0F) / size : 0.0F;
    }

    public final void finishSelectionAnimation(float position, boolean force) {
        // Acts only when a selection animation is active, no drag is in progress and a snap is
        // pending.
        if (this.animatingSelection && !this.dragging && this.snapPending) {
            int lastIndex = this.tabs.size() - 1;
            float maxPosition = lastIndex < 0 ? 0 : lastIndex;
            float target = (float) this.positionSpring.springAnimation.simulation.finalPosition;
            boolean pendingSnap = this.snapPending;
            int constant = ConstantsHolder.DEFAULT;
            if (pendingSnap) {
                if (!force) {
                    float range = StringDecoder.atLeast(maxPosition, 0.0F);
                    // Without force, the animation ends only once the position is within 2.5% of
                    // the last index of the spring's target. For example, 5 tabs give a 0.1
                    // window. With a single tab the range is 0 and it ends immediately.
                    if (range != 0.0F && !(Math.abs(position - target) < 0.025F * range)) {
                        return;
                    }
                }

                // Finishing bumps the token, collapses the capsule, releases the press and drops
                // the drag target, so colors return to selectedIndex.
                this.animationToken += 1L;
                this.snapPending = false;
                this.animatingSelection = false;
                this.setCapsuleExpanded(false);
                this.pressSpring.animateTo(0.0F);
                this.pendingIndex = null;
                this.updateTabColors();
            }
        }
    }

    public final void resetCenterActionOffset(boolean animate) {
        // The center-action spring is used only in navigation mode, so outside it there is nothing
        // to reset.
        if (this.navigationSelectionTint == null) {
            return;
        }

        SpringAnimator spring = this.centerActionSpring;
        if (animate) {
            spring.animateTo(0.0F);
        } else {
            spring.setValue(0.0F);
        }
    }

    public final float tabContainerLeft() {
        return this.tabContainer.getLeft();
    }

    public final void selectIndex(int index) {
        int lastIndex = this.tabs.size() - 1;
        boolean changed = false;
        // Out-of-range indices clamp to the nearest tab; with no tabs the target is 0.
        int target = StringDecoder.clampInt(index, 0, lastIndex < 0 ? 0 : lastIndex);
        // The center-action tab never becomes the selection. Tapping it calls the click listener
        // with the bar as the view, and the capsule stays where it is.
        if (target == this.centerActionIndex) {
            View.OnClickListener listener = this.centerActionClickListener;
            if (listener != null) {
                listener.onClick(this);
            }
            return;
        }

        if (target != this.selectedIndex) {
            changed = true;
        }

        this.selectedIndex = target;
        if (changed) {
            this.updateTabColors();
        }

        // A no-op selection snaps the capsule straight back only if it is at rest. If it is still
        // expanded or gliding, it animates back to the same tab.
        if (!changed && !(this.selectionProgress > 0.001F) && !this.positionSpring.springAnimation.running) {
            this.syncCapsuleToSelection();
        } else {
            this.animateToIndex(target, true);
        }

        // The listener runs only on a real change, after the colors are updated and the animation
        // has started.
        if (changed) {
            ChildTransform listener = this.tabSelectedListener;
            if (listener != null) {
                listener.invoke(target);
            }
        }
    }

    public final void setBadge(int index, String text) {
        StringDecoder.requireNonNull(text, encodedStrings[1]);
        // Out-of-range indices are silently ignored. Both the visible and the overlay copy are
        // updated, so the capsule shows the same badge.
        if (index >= 0 && index < this.tabs.size()) {
            Iterator iterator = CollectionUtils.varargsToList(new TabItemViews[]{this.tabs.get(index), this.overlayTabs.get(index)}).iterator();
            boolean changed = false;
            while (iterator.hasNext()) {
                TabItemViews item = (TabItemViews) iterator.next();
                if (!StringDecoder.equal(item.badgeView.getText().toString(), text)) {
                    TextView badge = item.badgeView;
                    badge.setText(text);
                    badge.setTag(Boolean.FALSE);
                    badge.setMinWidth(this.dp(14));
                    badge.setPadding(this.dp(3), 0, this.dp(3), 0);
                    ViewGroup.LayoutParams layoutParams = badge.getLayoutParams();
                    // The badge is 14 dp wide for up to one character, 20 dp for two and 26 dp
                    // beyond, always 14 dp tall.
                    layoutParams.width = this.dp(text.length() > 2 ? 26 : text.length() == 2 ? 20 : 14);
                    layoutParams.height = this.dp(14);
                    badge.setLayoutParams(layoutParams);
                    int length = text.length();
                    TextView titleView = item.titleView;
                    // With text, the badge is read out after the title, as in "Inbox, 3"; an empty
                    // badge restores the bare title.
                    CharSequence description = length == 0 ? titleView.getText() : titleView.getText() + ", " + text;
                    item.container.setContentDescription(description);
                    changed = true;
                }

                if (updateBadgeVisibility(item)) {
                    changed = true;
                }
            }

            if (changed) {
                this.capsule.invalidate();
            }
        }
    }

    public final void syncCapsuleToSelection() {
        this.syncCapsuleSurface();
        ArrayList<TabItemViews> tabs = this.tabs;
        int index = this.selectedIndex;
        StringDecoder.requireNonNull(tabs, "<this>");
        View selectedView = null;
        // Hides the capsule when the selected tab is out of range or not yet laid out.
        TabItemViews item = index >= 0 && index < tabs.size() ? tabs.get(index) : null;
        if (item != null) {
            selectedView = item.container;
        }

        View capsuleView = this.capsule;
        if (selectedView != null && selectedView.getWidth() > 0) {
            capsuleView.setVisibility(View.VISIBLE);
            this.resetCenterActionOffset(false);
            float tabWidth = this.tabWidth();
            float insetX = StringDecoder.clamp(this.sharedInsetX, 0.0F, StringDecoder.atLeast(tabWidth / 2.0F - 1.0F, 0.0F));
            View container = this.tabContainer;
            float insetY = StringDecoder.clamp(this.sharedInsetY, 0.0F, StringDecoder.atLeast(container.getHeight() / 2.0F - 1.0F, 0.0F));
            int constant = ConstantsHolder.DEFAULT;
            // Snapping sets the size again and moves every spring straight to its resting value
            // without animating: scale and height 1, expansion 0, position equal to the selected
            // index.
            this.setCapsuleSize((int) Math.max(1.0F, tabWidth - insetX * 2.0F), (int) StringDecoder.atLeast(container.getHeight() - insetY * 2.0F, 1.0F));
            this.animationToken += 1L;
            this.snapPending = false;
            this.animatingSelection = false;
            this.indicatorPosition = this.selectedIndex;
            this.selectionProgress = 0.0F;
            this.dragDisplacement = 0.0F;
            this.stretched = false;
            this.scaleSpring.setValue(1.0F);
            this.heightSpring.setValue(1.0F);
            this.expansionSpring.setValue(0.0F);
            float position = this.selectedIndex;
            SpringAnimator positionSpring = this.positionSpring;
            positionSpring.setValue(position);
            // Visuals and placement are recomputed from the snapped values, in the order that
            // updateCapsuleScale needs: it reads the capsule's scale after updateCapsuleVisuals
            // sets it.
            this.updateGlassSurfaceScale();
            this.updateCapsuleVisuals();
            this.updateCapsuleScale(positionSpring.valueHolder.value);
            capsuleView.invalidate();
            return;
        }

        capsuleView.setVisibility(View.GONE);
    }

    public final void setCapsuleSize(int width, int height) {
        View capsuleView = this.capsule;
        ViewGroup.LayoutParams layoutParams = capsuleView.getLayoutParams();
        String message = encodedStrings[12];
        // The capsule gets its layout params from addView in the constructor. Calling this before
        // that throws with the stored message.
        if (layoutParams == null) {
            NullPointerException exception = new NullPointerException(message);
            StringDecoder.sanitizeStackTrace(exception);
            throw exception;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        // Layout params are set only when the size changes, because setLayoutParams requests a new
        // layout and this runs during onLayout and drawing.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            capsuleView.setLayoutParams(params);
        }
    }

    public final void syncCapsuleSurface() {
        GlassView capsule = this.capsule;
        // Repeated on every draw and layout, so the capsule's surface flags, fallback color and
        // tint follow any change to the bar's own glass settings.
        capsule.setSampleParentGlassSurface(true);
        capsule.setDockSurfaceOnly(true);
        capsule.setBackdropFallbackColor(this.getBackdropFallbackColor());
        if (this.useSharedSelectionCapsule) {
            capsule.setSurfaceTint(this.getSurfaceTint());
        } else {
            this.updateCapsuleTint();
        }

        // The capsule never keeps a direct backdrop source; it samples the bar's surface and the
        // overlay row instead.
        if (capsule.getBackdropSource() != null) {
            capsule.setBackdropSource(null);
        }

        capsule.setBackdropAdditionalSources();
    }

    public final void animateSelectionTo(int index) {
        // Unlike selectIndex, this skips out-of-range and unchanged indices, does nothing during a
        // press or drag, ignores centerActionIndex and never calls tabSelectedListener.
        if (index >= 0 && index < this.tabs.size() && index != this.selectedIndex && !this.pressedOnSelection && !this.dragging) {
            this.selectedIndex = index;
            this.updateTabColors();
            this.animateToIndex(index, true);
        }
    }

    public final int indexAt(float x) {
        float tabWidth = this.tabWidth();
        if (!(tabWidth <= 0.0F)) {
            ArrayList<TabItemViews> tabs = this.tabs;
            if (!tabs.isEmpty()) {
                // Maps x to a tab by truncation, clamped to the first and last tab. For example, x
                // 200, container left 8 and tabWidth 96 give (int) 2.0 = 2. Before layout or with
                // no tabs it returns 0.
                return StringDecoder.clampInt((int) ((x - this.tabContainerLeft()) / tabWidth), 0, tabs.size() - 1);
            }
        }

        return 0;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        StringDecoder.requireNonNull(event, encodedStrings[16]);
        boolean hit = false;
        // Tap-only mode ignores the capsule entirely. A tab is selected only when the finger lifts
        // over the tab it went down on, without moving past the touch slop.
        if (this.navigationTapOnly) {
            int action = event.getActionMasked();
            // Cancel and unhandled actions other than pointer down fall through to the reset below.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
                        float dx = Math.abs(event.getX() - this.touchDownX);
                        float threshold = touchSlop;
                        if (!(dx > threshold) && !(Math.abs(event.getY() - this.touchDownY) > threshold)) {
                            return true;
                        }

                        this.pressMoved = true;
                        return true;
                    }

                    if (action != MotionEvent.ACTION_CANCEL) {
                        if (action != MotionEvent.ACTION_POINTER_DOWN) {
                            return true;
                        }

                        this.pressMoved = true;
                        return true;
                    }
                } else if (!this.pressMoved) {
                    int index = this.indexAt(event.getX());
                    int downIndex = this.touchDownIndex;
                    if (index == downIndex) {
                        this.selectIndex(downIndex);
                    }
                }
            } else {
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.touchDownIndex = this.indexAt(event.getX());
            }

            // Every path that reaches here resets the moved flag, ready for the next gesture.
            this.pressMoved = false;
            return true;
        }

        int action = event.getActionMasked();
        ArrayList<TabItemViews> tabs = this.tabs;
        SpringAnimator positionSpring = this.positionSpring;
        float fallbackPosition = 0.0F;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        return super.onTouchEvent(event);
                    }

                    // Cancel reverts fully: drop the drag target and colors, collapse the capsule,
                    // glide back to selectedIndex and hand interception back to the parent.
                    this.dragging = false;
                    this.pendingIndex = null;
                    this.updateTabColors();
                    this.resetCenterActionOffset(true);
                    this.setCapsuleExpanded(false);
                    this.animateToIndex(this.selectedIndex, false);
                    ViewParent parent = this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    this.pressedOnSelection = false;
                    return true;
                }

                // A drag starts only when the press began on the capsule; moves elsewhere are
                // consumed and do nothing.
                if (!this.dragging && this.pressedOnSelection) {
                    this.dragging = true;
                    this.dragDisplacement = 0.0F;
                }

                if (this.dragging) {
                    float x = event.getX();
                    this.dragTo(x);
                }

                return true;
            }

            if (this.dragging) {
                float x = event.getX();
                this.dragTo(x);
                this.dragging = false;
                // The drag target decides the selection. If there is none, the position spring's
                // final position is rounded to the nearest tab.
                Integer pending = this.pendingIndex;
                int target;
                if (pending != null) {
                    target = pending;
                } else {
                    float finalPosition = (float) positionSpring.springAnimation.simulation.finalPosition;
                    int size = tabs.size();
                    int constant = ConstantsHolder.DEFAULT;
                    target = size <= 0 ? 0 : StringDecoder.clampInt((int) (finalPosition + 0.5F), 0, size - 1);
                }

                this.pendingIndex = null;
                this.selectIndex(target);
                this.resetCenterActionOffset(true);
            } else if (this.pressedOnSelection) {
                // A press on the capsule with no drag animates back in place. In navigation mode,
                // a press that landed on a different tab selects that tab.
                if (this.navigationSelectionTint != null) {
                    int index = this.touchDownIndex;
                    if (index != this.selectedIndex) {
                        this.selectIndex(index);
                    } else {
                        this.animateToIndex(this.selectedIndex, true);
                    }
                } else {
                    this.animateToIndex(this.selectedIndex, true);
                }
            } else {
                // A touch that missed the capsule selects the tab where it went down, wherever the
                // finger lifts.
                this.selectIndex(this.touchDownIndex);
            }

            ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }

            this.pressedOnSelection = false;
            return true;
        }

        this.touchDownX = event.getX();
        // The drag starts from where the spring is now, which may be mid-animation, and the token
        // bump ends any running selection animation.
        this.dragStartPosition = positionSpring.valueHolder.value;
        this.pendingIndex = null;
        this.dragging = false;
        this.animationToken += 1L;
        this.snapPending = false;
        this.animatingSelection = false;
        float touchX = event.getX();
        float touchY = event.getY();
        View capsuleView = this.capsule;
        if (capsuleView.getVisibility() == View.VISIBLE && capsuleView.getWidth() > 0 && capsuleView.getHeight() > 0) {
            // The hit box uses the capsule's current scale but never less than 1, so a squashed
            // capsule is no harder to grab than its layout size.
            float scaleX = StringDecoder.atLeast(Math.abs(capsuleView.getScaleX()), 1.0F);
            float scaleY = StringDecoder.atLeast(Math.abs(capsuleView.getScaleY()), 1.0F);
            float left = capsuleView.getLeft();
            float translatedLeft = capsuleView.getTranslationX() + left;
            float centerX = capsuleView.getWidth() / 2.0F + translatedLeft;
            float top = capsuleView.getTop();
            float translatedTop = capsuleView.getTranslationY() + top;
            float centerY = capsuleView.getHeight() / 2.0F + translatedTop;
            float halfWidth = capsuleView.getWidth() * scaleX / 2.0F;
            float halfHeight = capsuleView.getHeight() * scaleY / 2.0F;
            if (touchX >= centerX - halfWidth && touchX <= centerX + halfWidth && touchY >= centerY - halfHeight && touchY <= centerY + halfHeight) {
                hit = true;
            }
        }

        this.pressedOnSelection = hit;
        this.touchDownIndex = this.indexAt(event.getX());
        if (this.pressedOnSelection) {
            this.setCapsuleExpanded(true);
        }

        if (this.tabWidth() > 0.0F && this.tabContainer.getWidth() > 0) {
            float left = capsuleView.getLeft();
            float translatedLeft = capsuleView.getTranslationX() + left;
            float capsuleCenter = capsuleView.getWidth() / 2.0F + translatedLeft - this.tabContainerLeft();
            // Keeps the grab offset, then places the indicator so the capsule center stays under
            // the finger. For example, content width 384, 4 tabs and localX − offset = 240 give
            // 240 / 96 − 0.5 = 2.0, clamped to 0..n−1.
            this.touchOffset = event.getX() - this.tabContainerLeft() - capsuleCenter;
            float localX = event.getX() - this.tabContainerLeft();
            float offset = this.touchOffset;
            float contentWidth = StringDecoder.atLeast((float) this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(), 0.0F);
            int size = tabs.size();
            int constant = ConstantsHolder.DEFAULT;
            this.indicatorPosition = !(contentWidth <= 0.0F) && size > 0
                    ? StringDecoder.clamp(StringDecoder.clamp(localX - offset, 0.0F, StringDecoder.atLeast(contentWidth - 0.01F, 0.0F)) / (contentWidth / size) - 0.5F, 0.0F, size - 1)
                    : fallbackPosition;
        } else {
            this.touchOffset = 0.0F;
        }

        ViewParent parent = this.getParent();
        if (parent != null) {
            // The parent is told not to intercept, so a horizontal drag on the bar is not taken
            // over by a scrolling parent. Up and cancel release it again.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        return true;
    }

    public final void setCenterActionIndex(int index) {
        // Any value below −1 becomes −1, which matches no tab. Larger values are kept as given and
        // are compared with the clamped target in selectIndex.
        this.centerActionIndex = index < -1 ? -1 : index;
        this.requestLayout();
    }

}
