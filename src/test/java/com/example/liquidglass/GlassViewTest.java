package com.example.liquidglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import app.glass.BlurSnapshotTask;
import app.glass.GlassMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlassViewTest {
    final List<Boolean> light = new ArrayList<>();
    FrameLayout root;

    // A 200x100 glass with corner radius 40 at (50,50) over a 300x200 source, in an activity.
    GlassView glassOver(View source) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        root.addView(source, new FrameLayout.LayoutParams(300, 200));
        GlassView glass = new GlassView(activity, null, 0) {
            @Override
            public void onLightBackgroundChanged(boolean isLight) {
                light.add(isLight);
            }
        };
        glass.setCornerRadius(40);
        glass.setBackdropSource(source);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = params.topMargin = 50;
        root.addView(glass, params);
        activity.setContentView(root, new FrameLayout.LayoutParams(300, 200));
        ShadowLooper.idleMainLooper();
        return glass;
    }

    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsBlurredTintedGlassInsideItsShapeOnly() {
        // Vertical stripes, 8 px red then 8 px blue.
        View stripes = new View(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.BLUE);
                for (int x = 0; x < getWidth(); x += 16) {
                    canvas.save();
                    canvas.clipRect(x, 0, x + 8, getHeight());
                    canvas.drawColor(Color.RED);
                    canvas.restore();
                }
            }
        };
        glassOver(stripes);
        Bitmap plain = shot(stripes), glass = shot(root);
        for (int x = 100; x < 200; x++) {
            int p = glass.getPixel(x, 100);
            // The blur mixes the stripes: neither pure red nor pure blue is left inside.
            assertTrue(Integer.toHexString(p), Color.red(p) > 40 && Color.blue(p) > 40);
        }
        // The corner of the glass's bounds lies outside its rounded shape; beside it is no glass.
        assertEquals(plain.getPixel(52, 52), glass.getPixel(52, 52));
        assertEquals(plain.getPixel(20, 100), glass.getPixel(20, 100));
    }

    @Test
    public void tintAndLightCallbackFollowTheBackdrop() {
        View source = new View(RuntimeEnvironment.getApplication());
        source.setBackgroundColor(Color.WHITE);
        GlassView glass = glassOver(source);
        shot(root);
        int overLight = glass.appliedTintColor;
        source.setBackgroundColor(Color.BLACK);
        shot(root);
        assertEquals(List.of(true, false), light);
        // A dark tint over light, a light one over dark.
        assertTrue(Color.red(overLight) < 64 && Color.red(glass.appliedTintColor) > 192);
    }

    @Test
    public void refractionMapsOfTheCurrentSizeAreAppliedAndStaleOnesDropped() throws Exception {
        // Sizing the glass started its maps on the background thread.
        GlassView glass = glassOver(new View(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 500 && !glass.blurReady; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bitmap heights = glass.blurBitmaps.get(GlassMap.SECOND), bend = glass.blurBitmaps.get(GlassMap.THIRD);
        // 96x48 maps of a pill: height grows from its rounded edge, not from the bitmap's corner.
        assertTrue(Color.red(heights.getPixel(8, 8)) < 10 && Color.red(heights.getPixel(48, 8)) > 20);
        // Near the left and right ends the bend points inwards; the crest stays still.
        assertTrue(Color.red(bend.getPixel(4, 24)) > 160 && Color.red(bend.getPixel(91, 24)) < 96);
        assertEquals(128, Color.green(bend.getPixel(48, 24)), 8);
        new BlurSnapshotTask(200, 100, glass, glass.blurGeneration - 1).run();
        ShadowLooper.idleMainLooper();
        assertTrue(glass.blurBitmaps.get(GlassMap.THIRD) == bend && !bend.isRecycled());
    }
}
