/*
 * Runs a chromatic aberration pass as a ResultSupplier and returns the resulting bitmap from
 * compute. It reduces the source and the displacement map to a working size set by renderScale,
 * calls the native effect into a pooled output, and scales that back up when needed. The static
 * nativeMissing flag is shared by all tasks: once a LinkageError sets it, later calls go straight
 * to filter.applySmudge. Intermediate bitmaps come from the filter's BitmapPool and are released
 * on every exit path; only the returned bitmap is handed back.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.example.liquidglass.NativeChromaticAberration;

public final class AberrationTask implements ResultSupplier {
    /**
     * Inputs captured when the task is built; compute reads them and never changes them.
     */
    public final SmudgeFilter filter;
    public final Bitmap bitmap;
    public final Bitmap displacementMap;
    public final float displacementScale;
    public final float effectAmount;
    public final float renderScale;
    public final float redOffset;
    public final float greenOffset;
    public final float blueOffset;
    // Set once the native library has failed to load, so later calls go straight to the Java path.
    public static volatile boolean nativeMissing;

    public AberrationTask(SmudgeFilter filter, Bitmap bitmap, Bitmap displacementMap, float displacementScale, float effectAmount, float renderScale, float redOffset, float greenOffset, float blueOffset) {
        this.filter = filter;
        this.bitmap = bitmap;
        this.displacementMap = displacementMap;
        this.displacementScale = displacementScale;
        this.effectAmount = effectAmount;
        this.renderScale = renderScale;
        this.redOffset = redOffset;
        this.greenOffset = greenOffset;
        this.blueOffset = blueOffset;
    }

    @Override
    public final Object compute() {
        // With the flag set, the Java path gets the original, unscaled inputs and renderScale, the
        // same as the fallback below.
        if (nativeMissing) return filter.applySmudge(bitmap, displacementMap, displacementScale, effectAmount, renderScale, redOffset, greenOffset, blueOffset);
        BitmapPool pool = filter.bitmapPool;
        // Intermediate bitmaps owned by this task; they go back to the pool when done.
        Bitmap ownedSource = null;
        Bitmap ownedMap = null;
        Bitmap output = null;
        Bitmap result;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // renderScale is the working scale: 0.5 on a 400x300 bitmap gives 200x150. Each
            // size is truncated and kept at least 1.
            int scaledWidth = (int) (width * renderScale);
            if (scaledWidth < 1) {
                scaledWidth = 1;
            }
            int scaledHeight = (int) (height * renderScale);
            if (scaledHeight < 1) {
                scaledHeight = 1;
            }

            Bitmap source;
            // Paint(3) sets ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, so the downscale is filtered
            // rather than nearest-pixel.
            if (renderScale < 1.0F) {
                source = pool.obtain(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                Paint paint = new Paint(3);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(0, 0, scaledWidth, scaledHeight), paint);
            } else {
                // copy returns null when it cannot allocate; the caller's bitmap is then used as
                // the source directly.
                source = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (source == null) {
                    source = bitmap;
                }
            }
            // Null when the source is the caller's own bitmap, so the caller's bitmap is never
            // released into the pool.
            ownedSource = source != bitmap ? source : null;

            Bitmap map;
            // A map already at the working size is only copied. Any other size is redrawn into a
            // pooled bitmap, so the map always matches source and output pixel for pixel.
            if (displacementMap.getWidth() == scaledWidth && displacementMap.getHeight() == scaledHeight) {
                map = displacementMap.copy(Bitmap.Config.ARGB_8888, true);
                if (map == null) {
                    map = displacementMap;
                }
            } else {
                map = pool.obtain(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(map);
                Paint paint = new Paint(3);
                canvas.drawBitmap(displacementMap, new Rect(0, 0, displacementMap.getWidth(), displacementMap.getHeight()),
                        new Rect(0, 0, scaledWidth, scaledHeight), paint);
            }
            ownedMap = map != displacementMap ? map : null;

            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            output = pool.obtain(scaledWidth, scaledHeight, config);
            // Pixel offsets shrink with the working size. A red offset of 2 with scale 10 at
            // render scale 0.5 becomes 10. displacementScale itself is passed unscaled.
            float scaledAmount = effectAmount * renderScale;
            float scaledRed = redOffset * displacementScale * renderScale;
            float scaledGreen = greenOffset * displacementScale * renderScale;
            float scaledBlue = blueOffset * displacementScale * renderScale;
            // filter.bilinear is passed through unchanged to choose the sampling mode in the
            // native call.
            NativeChromaticAberration.INSTANCE.chromaticAberrationInplace(source, map, output, displacementScale,
                    scaledAmount, scaledRed, scaledGreen, scaledBlue, filter.bilinear);

            // Scale the reduced-size output back up to the original size.
            if (renderScale < 1.0F) {
                result = pool.obtain(width, height, config);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint(3);
                canvas.drawBitmap(output, new Rect(0, 0, scaledWidth, scaledHeight), new Rect(0, 0, width, height),
                        paint);
            } else {
                result = output;
            }
        } catch (SecurityException e) {
            if (ownedSource != null) {
                pool.release(ownedSource);
            }
            if (ownedMap != null) {
                pool.release(ownedMap);
            }
            if (output != null) {
                pool.release(output);
            }
            throw e;
        } catch (Exception | LinkageError e) {
            // A missing library fails class initialisation (a LinkageError), not with an Exception.
            nativeMissing |= e instanceof LinkageError;
            // Any other Exception or LinkageError is logged, and the effect is rendered again by
            // applySmudge from the original inputs. The pooled bitmaps are released whether that
            // fallback returns or throws.
            Bitmap fallback;
            try {
                Log.e(SmudgeFilter.STRINGS[0], SmudgeFilter.STRINGS[4], e);
                fallback = filter.applySmudge(bitmap, displacementMap, displacementScale, effectAmount,
                        renderScale, redOffset, greenOffset, blueOffset);
            } catch (Throwable t) {
                if (ownedSource != null) {
                    pool.release(ownedSource);
                }
                if (ownedMap != null) {
                    pool.release(ownedMap);
                }
                if (output != null) {
                    pool.release(output);
                }
                throw t;
            }
            if (ownedSource != null) {
                pool.release(ownedSource);
            }
            if (ownedMap != null) {
                pool.release(ownedMap);
            }
            if (output != null) {
                pool.release(output);
            }
            return fallback;
        } catch (Throwable t) {
            if (ownedSource != null) {
                pool.release(ownedSource);
            }
            if (ownedMap != null) {
                pool.release(ownedMap);
            }
            if (output != null) {
                pool.release(output);
            }
            throw t;
        }
        // Ownership on success: the returned bitmap belongs to the caller. At renderScale 0.5 the
        // result is a fresh full-size bitmap, so output is released here. At 1.0 output is the
        // result itself and stays out of the pool.
        if (ownedSource != null) {
            pool.release(ownedSource);
        }
        if (ownedMap != null) {
            pool.release(ownedMap);
        }
        if (output != result) {
            pool.release(output);
        }
        return result;
    }
}
