package com.example.liquidglass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.glass.AberrationTask;
import app.glass.BackdropView;
import app.glass.BackgroundHandler;
import app.glass.BitmapBrightness;
import app.glass.BitmapPool;
import app.glass.BlurCapture;
import app.glass.BlurSnapshotTask;
import app.glass.Checks;
import app.glass.ChildTransform;
import app.glass.GlassMap;
import app.glass.GlassMaterial;
import app.glass.GlassStateHandler;
import app.glass.RenderEffects;
import app.glass.RenderNodes;
import app.glass.SmudgeFilter;
import app.glass.TiltSensor;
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
    // Active while the backdrop is light (set before each GlassStateHandler call).
    public ToggleState toggleState = new ToggleState();
    public ChildTransform activeListener;

    // Refraction and dispersion maps, built off the main thread and guarded by generation.
    public int blurGeneration;
    public Map<GlassMap, Bitmap> blurBitmaps = new LinkedHashMap<>();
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
    public boolean enableAdaptiveTint = true;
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

    // The capture buffer, the last finished surface (which a child glass may sample) and the
    // tools that make them.
    public BackdropView backdrop;
    public Bitmap surface;
    public final SmudgeFilter smudge = new SmudgeFilter();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
    public RenderNode blurNode;

    public GlassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Puts the surface tint back to the default it had before any override. */
    public static void resetSurface(GlassView view) {
        view.setSurfaceTint(view.defaultSurfaceTint);
    }

    // glassPath: the clip rect, else the outer shape, else the bounds, rounded at most to a pill.
    public void shape() {
        RectF r = clipRoundRect != null ? clipRoundRect
                : outerShape != null ? outerShape : new RectF(0, 0, getWidth(), getHeight());
        float radius = Math.min(clipRoundRect != null ? clipRadius : outerShape != null ? outerRadius
                : cornerRadius, Math.min(r.width(), r.height()) / 2);
        glassPath.rewind();
        glassPath.addRoundRect(r, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape();
        // New maps for the new size; BlurResultApplier drops a pass whose generation is stale.
        blurPending = w > 0 && h > 0;
        if (blurPending) {
            BackgroundHandler.handler.post(new BlurSnapshotTask(w, h, this, ++blurGeneration));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TiltSensor.unregister(this);
        if (backdrop != null) backdrop.release();
        backdrop = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // A glass lies inside the sources it captures: while they draw for it, it stays out.
        if (!capturingBackdrop) super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        int steps = enableBackdropBlur ? Math.round(blurStrength * 4) : 0;
        Bitmap s = backdrop(w, h, steps);
        int save = canvas.save();
        canvas.clipPath(glassPath);
        RectF all = new RectF(0, 0, w, h);
        if (s == null) {
            canvas.drawColor(backdropFallbackColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && canvas instanceof RecordingCanvas && steps > 0) {
            // On the GPU a blur smooths the halved surface as it is scaled back up.
            if (blurNode == null) blurNode = RenderNodes.createRenderNode("glass");
            RenderNodes.setDefaultPosition(blurNode, w, h);
            blurNode.beginRecording().drawBitmap(s, null, all, filter);
            blurNode.endRecording();
            RenderEffects.applyRenderEffect(blurNode,
                    RenderEffect.createBlurEffect(1 << steps, 1 << steps, Shader.TileMode.CLAMP));
            ((RecordingCanvas) canvas).drawRenderNode(blurNode);
        } else {
            canvas.drawBitmap(s, null, all, filter);
        }
        if (s != null && enableAdaptiveTint) {
            float luminance = BitmapBrightness.averageLuminance(s);
            // Light is the upper half of GlassStateHandler's ramp.
            toggleState.active = luminance > 0.55f;
            new GlassStateHandler(this).invoke(luminance);
        }
        canvas.drawColor(surfaceTint);
        canvas.drawColor(fade(fillTintColor, fillTintAmount));
        canvas.drawColor(glassTint);
        canvas.drawColor(appliedTintColor);
        canvas.drawColor(fade(shadeColor, shadeAmount));
        canvas.drawColor(fade(tintOverlayColor, tintOverlayAmount));
        if (enablePressEffect && isPressed()) canvas.drawColor(0x1AFFFFFF);
        if (enableSensorHighlight) {
            TiltSensor.register(this);
            // Light falls from the side the device tilts away from.
            paint.setShader(new LinearGradient(w / 2f * (1 - TiltSensor.smoothX),
                    h / 2f * (1 - TiltSensor.smoothY), w / 2f, h / 2f, 0x33FFFFFF, 0, Shader.TileMode.CLAMP));
            canvas.drawPaint(paint);
            paint.setShader(null);
        }
        drawSoftRoundRect(canvas, highlightRect, highlightRadius, highlightStrength, 0x26FFFFFF);
        drawSoftRoundRect(canvas, innerShape, innerRadius, innerCurve, 0x14FFFFFF);
        // Strokes are centred on the path and clipped by it, so each is drawn twice as wide.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * bevelWidth);
        paint.setColor(fade(edgeTintColor, edgeTintAmount));
        canvas.drawPath(glassPath, paint);
        if (enableEdgeHighlight) {
            paint.setStrokeWidth(2 * (edgeHighlightBorderWidth > 0 ? edgeHighlightBorderWidth
                    : getResources().getDisplayMetrics().density));
            paint.setColor(fade(Color.WHITE, edgeHighlightOpacity / 200f));
            canvas.drawPath(glassPath, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.restoreToCount(save);
    }

    /**
     * This glass's backdrop at 1/2^steps of its size: the parent glass's surface if it samples
     * that, else its sources as a BackdropView captures them; then the overlay source on top, then
     * the refraction map. Null when there is nothing behind it.
     */
    public Bitmap backdrop(int w, int h, int steps) {
        BitmapPool pool = smudge.bitmapPool;
        Bitmap s = pool.obtain(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(s);
        int[] at = new int[2], from = new int[2];
        getLocationOnScreen(at);
        View root = getRootView();
        GlassView parent = getParent() instanceof GlassView ? (GlassView) getParent() : null;
        if (sampleParentGlassSurface && parent != null && parent.surface != null) {
            parent.getLocationOnScreen(from);
            c.translate(from[0] - at[0], from[1] - at[1]);
            c.drawBitmap(parent.surface, null, new RectF(0, 0, parent.getWidth(), parent.getHeight()), filter);
        } else if ((backdropSource != null || !backdropAdditionalSources.isEmpty())
                && root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The buffer is kept while the bounds hold; a move or a resize makes a new one.
            if (backdrop == null || !backdrop.capture(group, this)) {
                if (backdrop != null) backdrop.release();
                backdrop = BlurCapture.captureSnapshot(group, this);
                if (backdrop != null && !backdrop.capture(group, this)) {
                    backdrop.release();
                    backdrop = null;
                }
            }
            if (backdrop == null) {
                pool.release(s);
                return null;
            }
            group.getLocationOnScreen(from);
            c.translate(from[0] + backdrop.sourceRect.left - at[0],
                    from[1] + backdrop.sourceRect.top - at[1]);
            backdrop.onDraw(c);
        } else {
            pool.release(s);
            return null;
        }
        for (int i = 0; i < steps && s.getWidth() > 1 && s.getHeight() > 1; i++) {
            // Halving with filtering averages each 2x2 block (an odd last row or column is left
            // out, so the samples fall between pixels), and every step widens the blur.
            int hw = s.getWidth() / 2, hh = s.getHeight() / 2;
            Bitmap half = pool.obtain(hw, hh, Bitmap.Config.ARGB_8888);
            new Canvas(half).drawBitmap(s, new Rect(0, 0, hw * 2, hh * 2), new RectF(0, 0, hw, hh), filter);
            pool.release(s);
            s = half;
        }
        float scale = s.getWidth() / (float) w;
        View overlay = backdropOverlaySource;
        if (overlay != null) {
            // Drawn directly, so its own alpha (0 in the tab bar) doesn't hide it.
            overlay.getLocationOnScreen(from);
            c = new Canvas(s);
            c.scale(scale, scale);
            c.translate(from[0] - at[0], from[1] - at[1]);
            overlay.draw(c);
        }
        Bitmap map = blurBitmaps.get(GlassMap.THIRD);
        if (map != null && refractionHeight > 0) {
            // Red and blue are pulled apart along the bend by the dispersion share of the bevel.
            float split = enableChromaticAberration ? dispersionStrength * bevelWidth * scale : 0;
            Bitmap bent = (Bitmap) new AberrationTask(smudge, s, map, split,
                    2 * refractionHeight * scale, 1, -1, 0, 1).compute();
            pool.release(s);
            s = bent;
        }
        if (surface != null) pool.release(surface);
        hasCompletedGlassSurface = true;
        return surface = s;
    }

    // A soft round rect (the highlight rect, the inner shape), feathered by soft px.
    public void drawSoftRoundRect(Canvas canvas, RectF r, float radius, float soft, int color) {
        if (r == null) return;
        paint.setColor(color);
        paint.setMaskFilter(soft > 0 ? new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawRoundRect(r, radius, radius, paint);
        paint.setMaskFilter(null);
    }

    // The colour with its alpha scaled by amount (0..1).
    public static int fade(int color, float amount) {
        return (color & 0xFFFFFF) | Checks.toAlpha(Color.alpha(color) / 255f * amount) << 24;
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
        setOverLight(active);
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
        shape();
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
        shape();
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
        shape();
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

    public Collection<View> getBackdropAdditionalSources() {
        return backdropAdditionalSources;
    }

    public void setBackdropExclusionViews(View... views) {
        backdropExclusionViews.clear();
        backdropExclusionViews.addAll(Arrays.asList(views));
        invalidate();
    }

    public Set<View> getBackdropExclusionViews() {
        return backdropExclusionViews;
    }

    public void setBackdropOverlaySource(View source) {
        backdropOverlaySource = source;
        invalidate();
    }

    public void setCapturingBackdrop(boolean capturing) {
        capturingBackdrop = capturing;
    }

    public void setDockSurfaceOnly(boolean dockOnly) {
        dockSurfaceOnly = dockOnly;
        invalidate();
    }

    public void setSampleParentGlassSurface(boolean sample) {
        sampleParentGlassSurface = sample;
        invalidate();
    }

    public boolean getHasCompletedGlassSurface() {
        return hasCompletedGlassSurface;
    }

    public void setGlassSurfaceScale(float scale) {
        glassSurfaceScale = scale;
        invalidate();
    }

    public void setLspLensMode(int mode) {
        lspLensMode = mode;
        invalidate();
    }
}
