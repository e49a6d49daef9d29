package com.example.liquidglass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.glass.BlurPass2;
import app.glass.ChildTransform;
import app.glass.GlassMaterial;
import app.glass.ToggleState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A glass surface: the views behind it (its backdrop sources), blurred, refracted and tinted,
 * inside a rounded shape. Every glass widget extends it or wraps its content in one.
 */
public class GlassView extends FrameLayout {
    // Null-check messages of this class and of the code that reads its fields.
    public static final String[] encodedStrings = new String[29];

    static {
        encodedStrings[4] = "clearPaint";
        encodedStrings[5] = "path";
        encodedStrings[27] = "animation";
        encodedStrings[28] = "null cannot be cast to non-null type kotlin.Float";
    }

    // The glass shape in local coordinates; rebuilt with the size and the shape setters.
    public final Path glassPath = new Path();
    public float defaultCornerRadius;
    public float cornerRadius;
    public GlassMaterial material = GlassMaterial.REGULAR;

    // Tint from the backdrop's luminance (GlassStateHandler) and the active state that follows it.
    public int tintColor;
    public int appliedTintColor;
    public boolean active;
    public ToggleState toggleState;
    public ChildTransform activeListener;

    // Refraction and dispersion maps, built off the main thread and guarded by generation.
    public int blurGeneration;
    public Map<BlurPass2, Bitmap> blurBitmaps = new LinkedHashMap<>();
    public boolean blurPending;
    public boolean blurReady;

    // Set while a backdrop capture is drawing, so that no glass draws itself into it.
    public boolean capturingBackdrop;

    // Transition progress (ViewTransformUpdater).
    public float progressValue = 1f;
    public float progressScaleX = 1f;
    public float progressScaleY = 1f;

    public boolean enableBackdropBlur = true;
    public boolean enableDynamicBackground;
    public boolean enableAdaptiveTint;
    public boolean enableAdaptiveSurfaceTint;
    public boolean enableChromaticAberration;
    public boolean enableChromaticDispersion;
    public boolean enableEdgeHighlight = true;
    public boolean enableShadow;
    public boolean enablePressEffect = true;
    public boolean enableSensorHighlight;

    public float edgeHighlightOpacity = 100f;
    public int edgeHighlightBorderWidth;
    public float bevelWidth;
    public float refractionHeight;
    public float dispersionStrength;
    public float blurStrength = 1f;

    public int fillTintColor;
    public float fillTintAmount;
    public int edgeTintColor;
    public float edgeTintAmount;
    public int tintOverlayColor;
    public float tintOverlayAmount;
    public int shadeColor;
    public float shadeAmount;
    public int glassTint;
    public int backdropFallbackColor;
    public int surfaceTint;
    public int defaultSurfaceTint;

    public RectF clipRoundRect;
    public float clipRadius;
    public RectF highlightRect;
    public float highlightRadius;
    public float highlightStrength;
    public RectF outerShape;
    public float outerRadius;
    public RectF innerShape;
    public float innerRadius;
    public float innerCurve;

    public boolean overLight;

    public View backdropSource;
    public final ArrayList<View> backdropAdditionalSources = new ArrayList<>();
    public final LinkedHashSet<View> backdropExclusionViews = new LinkedHashSet<>();
    public View backdropOverlaySource;
    public boolean dockSurfaceOnly;
    public boolean sampleParentGlassSurface;
    public boolean hasCompletedGlassSurface;
    public float glassSurfaceScale = 1f;
    public int lspLensMode;

    public GlassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Puts the surface tint back to the default it had before any override. */
    public static void resetSurface(GlassView view) {
        view.setSurfaceTint(view.defaultSurfaceTint);
    }

    public void initializeGlass() {
        invalidate();
    }

    public void applyProgress() {
    }

    // Called when the backdrop under the glass turns light or dark; widgets override one of the two.
    public void onOverLightChanged(boolean overLight) {
    }

    public void onLightBackgroundChanged(boolean isLight) {
    }

    public void onActiveChanged(boolean active) {
    }

    public boolean isLightBackground() {
        return overLight;
    }

    public void setOverLight(boolean overLight) {
        if (this.overLight != overLight) {
            this.overLight = overLight;
            onOverLightChanged(overLight);
            onLightBackgroundChanged(overLight);
            invalidate();
        }
    }

    public void setMaterial(GlassMaterial material) {
        this.material = material;
        invalidate();
    }

    public void setEnableBackdropBlur(boolean enabled) {
        enableBackdropBlur = enabled;
        invalidate();
    }

    public void setEnableDynamicBackground(boolean enabled) {
        enableDynamicBackground = enabled;
        invalidate();
    }

    public void setEnableAdaptiveTint(boolean enabled) {
        enableAdaptiveTint = enabled;
        invalidate();
    }

    public void setEnableAdaptiveSurfaceTint(boolean enabled) {
        enableAdaptiveSurfaceTint = enabled;
        invalidate();
    }

    public void setEnableChromaticAberration(boolean enabled) {
        enableChromaticAberration = enabled;
        invalidate();
    }

    public void setEnableChromaticDispersion(boolean enabled) {
        enableChromaticDispersion = enabled;
        invalidate();
    }

    public void setEnableEdgeHighlight(boolean enabled) {
        enableEdgeHighlight = enabled;
        invalidate();
    }

    public void setEnableShadow(boolean enabled) {
        enableShadow = enabled;
        invalidate();
    }

    public void setEnablePressEffect(boolean enabled) {
        enablePressEffect = enabled;
        invalidate();
    }

    public void setEnableSensorHighlight(boolean enabled) {
        enableSensorHighlight = enabled;
        invalidate();
    }

    public void setEdgeHighlightOpacity(float opacity) {
        edgeHighlightOpacity = opacity;
        invalidate();
    }

    public void setEdgeHighlightBorderWidth(int width) {
        edgeHighlightBorderWidth = width;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        defaultCornerRadius = radius;
        invalidate();
    }

    public void setBevelWidth(float width) {
        bevelWidth = width;
        invalidate();
    }

    public void setRefractionHeight(float height) {
        refractionHeight = height;
        invalidate();
    }

    public void setDispersionStrength(float strength) {
        dispersionStrength = strength;
        invalidate();
    }

    public void setBlurStrength(float strength) {
        blurStrength = strength;
        invalidate();
    }

    public void setFillTint(int color, float amount) {
        fillTintColor = color;
        fillTintAmount = amount;
        invalidate();
    }

    public void setEdgeTint(int color, float amount) {
        edgeTintColor = color;
        edgeTintAmount = amount;
        invalidate();
    }

    public void setTintOverlay(int color, float amount) {
        tintOverlayColor = color;
        tintOverlayAmount = amount;
        invalidate();
    }

    public void setShade(int color, float amount) {
        shadeColor = color;
        shadeAmount = amount;
        invalidate();
    }

    public void setGlassTint(int color) {
        glassTint = color;
        invalidate();
    }

    public int getBackdropFallbackColor() {
        return backdropFallbackColor;
    }

    public void setBackdropFallbackColor(int color) {
        backdropFallbackColor = color;
        invalidate();
    }

    public int getSurfaceTint() {
        return surfaceTint;
    }

    public void setSurfaceTint(int color) {
        surfaceTint = color;
        invalidate();
    }

    public void setClipRoundRect(RectF rect, float radius) {
        clipRoundRect = rect;
        clipRadius = radius;
        invalidate();
    }

    public void setHighlightRect(RectF rect, float radius, float strength) {
        highlightRect = rect;
        highlightRadius = radius;
        highlightStrength = strength;
        invalidate();
    }

    public void updateOuterShape(RectF bounds, float radius) {
        outerShape = bounds;
        outerRadius = radius;
        invalidate();
    }

    public void updateInnerShape(RectF bounds, float radius, float curve) {
        innerShape = bounds;
        innerRadius = radius;
        innerCurve = curve;
        invalidate();
    }

    public View getBackdropSource() {
        return backdropSource;
    }

    public void setBackdropSource(View source) {
        backdropSource = source;
        invalidate();
    }

    public void setBackdropAdditionalSources(View... sources) {
        backdropAdditionalSources.clear();
        backdropAdditionalSources.addAll(Arrays.asList(sources));
        invalidate();
    }

    public Collection<View> getBackdropAdditionalSources$liquidglass_release() {
        return backdropAdditionalSources;
    }

    public void setBackdropExclusionViews$liquidglass_release(View... views) {
        backdropExclusionViews.clear();
        backdropExclusionViews.addAll(Arrays.asList(views));
        invalidate();
    }

    public Set<View> getBackdropExclusionViews$liquidglass_release() {
        return backdropExclusionViews;
    }

    public void setBackdropOverlaySource(View source) {
        backdropOverlaySource = source;
        invalidate();
    }

    public void setCapturingBackdrop$liquidglass_release(boolean capturing) {
        capturingBackdrop = capturing;
    }

    public void setDockSurfaceOnly$liquidglass_release(boolean dockOnly) {
        dockSurfaceOnly = dockOnly;
        invalidate();
    }

    public void setSampleParentGlassSurface$liquidglass_release(boolean sample) {
        sampleParentGlassSurface = sample;
        invalidate();
    }

    public boolean getHasCompletedGlassSurface$liquidglass_release() {
        return hasCompletedGlassSurface;
    }

    public void setGlassSurfaceScale$liquidglass_release(float scale) {
        glassSurfaceScale = scale;
        invalidate();
    }

    public void setLspLensMode$liquidglass_release(int mode) {
        lspLensMode = mode;
        invalidate();
    }
}
