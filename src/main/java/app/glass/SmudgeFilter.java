/*
 * Displaces a bitmap's pixels by a displacement map and adds per-channel shifts that pull red,
 * green and blue apart. applySmudge may shrink the source by renderScale and resizes the map to
 * the same working size. It reads both into int arrays that are reused across calls, then turns
 * each map pixel's red and green into an offset from that pixel's position. Each colour channel is
 * sampled at its own shifted point with bilinearSample or nearestSample, and the result is scaled
 * back up when the input was shrunk. Intermediate bitmaps are taken from the shared bitmapPool and
 * returned to it.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class SmudgeFilter {
    public static final String[] STRINGS = new String[6];

    public Sampling sampling = Sampling.DEFAULT;
    /**
     * Chooses between bilinearSample and nearestSample for every channel read in applySmudge.
     */
    public boolean bilinear = true;

    /**
     * Shared pool that supplies every intermediate and result bitmap; applySmudge gives its own
     * intermediates back to it.
     */
    public final BitmapPool bitmapPool = BitmapPool.gate.getSharedInstance();
    /**
     * Pixel count the three arrays were sized for; applySmudge reallocates all three only when w*h
     * changes, so calls of the same size reuse them.
     */
    public int bufferSize;
    /**
     * Source pixels at working size, read from inputSmall.
     */
    public int[] srcPixels;
    /**
     * Holds the displacement map's pixels at working size.
     */
    public int[] dstPixels;
    /**
     * Output pixels that are copied into blurSmall.
     */
    public int[] outPixels;

    static {
        STRINGS[0] = Checks.decrypt(new String[]{"bb8fe28672b9e82f3b0302c9129cb5be61d6762bfb8345ef4f0ba393a92149af1936be2680f72b7880716dd228b198920632d95103657252afcb7356d832b3d3ab35"},
                "d2d578fbaacdb2ed9d7cee661daac4bf302fbe24475661c9bb81ae0b37834b60");
        STRINGS[1] = Checks.decrypt(new String[]{"5a8676044917c6d6661e92b83f0b6e51ed17a2b78c39a65dc162357852ce3ad192c43fcf38b61d6562c5"},
                "d2d578fbaacdb2ed9d7cee661daac4bf302fbe24475661c9bb81ae0b37834b60");
        STRINGS[2] = Checks.decrypt(new String[]{"1b08edb3f629621155a615991675f6606f982f111ee3565ee103c6ad56e8a4011e238d975f01055d"},
                "d2d578fbaacdb2ed9d7cee661daac4bf302fbe24475661c9bb81ae0b37834b60");
        STRINGS[3] = Checks.decrypt(new String[]{"a3c26da624fb63b32c235e009462021acc9971d7b19410982189c6a7b0d1faa669e277cdda9ef3ed6e7528412c32c1083d75ad4bc0d9a2805ee8"},
                "d2d578fbaacdb2ed9d7cee661daac4bf302fbe24475661c9bb81ae0b37834b60");
        STRINGS[4] = Checks.decrypt(new String[]{"bd6a68af499a51fa41b5c5fdc8b15b29fdc4ac416ff4705ec5e1e79df72c912e2b6210ac5b31b9e488d30f66117a74baa7ced9c014c804044eb890d3b2ee9ea2ee671593d2f650e26790fe4ba1d4c322623c3bb1f9bd004c865b9f50efa9fec123ff86abb149a99d8d0519c933aa4b7cf5057645e0c111e5086b92f6c05a"},
                "d2d578fbaacdb2ed9d7cee661daac4bf302fbe24475661c9bb81ae0b37834b60");
        STRINGS[5] = Checks.decrypt(new String[]{"4ba99aa19b38cce3ba37ce5cd4b016e4a2d4c7cedd9720048005db82a8fb86a838cba18c268f65e117ae9838b68a9591d694de421730a98f566acb1c8195"},
                "d2d578fbaacdb2ed9d7cee661daac4bf302fbe24475661c9bb81ae0b37834b60");
    }

    // Bilinear blend of one color channel from its four neighbours.
    public static int blendChannel(int topLeft, int topRight, int bottomLeft, int bottomRight, float fx, float fy) {
        // Interpolates along x on the top and bottom rows, then along y; e.g. topLeft 0, topRight
        // 100, both bottoms 200, fx 0.5, fy 0.5 gives 0.5*200 + 0.5*50 = 125. Clamping keeps the
        // result a valid 0..255 channel.
        float one = 1;
        float invX = one - fx;
        return Checks.clamp(Checks.roundToInt((bottomRight * fx + bottomLeft * invX) * fy
                + (one - fy) * (topRight * fx + topLeft * invX)), 0, 255);
    }

    public static int bilinearSample(int[] pixels, int w, int h, float x, float y) {
        int maxX = w - 1;
        int maxY = h - 1;
        // Only points in [0, w-1) x [0, h-1) are interpolated, so x0+1 and y0+1 stay inside the
        // array; other points, including those on the last row or column, fall back to
        // nearestSample.
        if (!(x < 0f) && !(x >= maxX) && !(y < 0f) && !(y >= maxY)) {
            int x0 = (int) x;
            int y0 = (int) y;
            int x1 = Math.min(x0 + 1, maxX);
            int y1 = Math.min(y0 + 1, maxY);
            // The fractions are the distance past the top-left texel, e.g. x 3.25 gives x0 3 and
            // fx 0.25.
            float fx = x - x0;
            float fy = y - y0;
            int row0 = y0 * w;
            int topLeft = pixels[row0 + x0];
            int topRight = pixels[row0 + x1];
            int row1 = y1 * w;
            int bottomLeft = pixels[x0 + row1];
            int bottomRight = pixels[row1 + x1];
            return Color.argb(
                    blendChannel(Color.alpha(topLeft), Color.alpha(topRight), Color.alpha(bottomLeft), Color.alpha(bottomRight), fx, fy),
                    blendChannel(Color.red(topLeft), Color.red(topRight), Color.red(bottomLeft), Color.red(bottomRight), fx, fy),
                    blendChannel(Color.green(topLeft), Color.green(topRight), Color.green(bottomLeft), Color.green(bottomRight), fx, fy),
                    blendChannel(Color.blue(topLeft), Color.blue(topRight), Color.blue(bottomLeft), Color.blue(bottomRight), fx, fy)
            );
        }
        return nearestSample(pixels, w, h, x, y);
    }

    public static int nearestSample(int[] pixels, int w, int h, float x, float y) {
        // The rounded coordinate is clamped into [0, w-1] and [0, h-1], so out-of-range points
        // repeat the edge pixels; e.g. x -4.2 with w 10 reads column 0.
        int px = Checks.clamp(Checks.roundToInt(x), 0, w - 1);
        return pixels[Checks.clamp(Checks.roundToInt(y), 0, h - 1) * w + px];
    }

    /**
     * The result always comes from bitmapPool and belongs to the caller; source and
     * displacementMap are never released here.
     */
    public final Bitmap applySmudge(Bitmap source, Bitmap displacementMap, float currentScale, float smudgeIntensity,
                              float renderScale, float redOffset, float greenOffset, float blueOffset) {
        // Working size is the source size times renderScale, truncated and at least 1 pixel each
        // way; e.g. 101x50 at 0.5 gives 50x25.
        int w = (int) (source.getWidth() * renderScale);
        int h = (int) (source.getHeight() * renderScale);

        if (w < 1) w = 1;
        if (h < 1) h = 1;
        // inputSmall is a pool copy only when renderScale is below 1; otherwise the source itself
        // is read.
        boolean downscaled = renderScale < 1f;

        Bitmap inputSmall = source;
        if (downscaled) {
            inputSmall = bitmapPool.obtain(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(inputSmall);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            c.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                    new Rect(0, 0, w, h), p);
        }

        // Receives the displaced pixels; it is returned as is unless the input was shrunk.
        Bitmap blurSmall = bitmapPool.obtain(w, h, Bitmap.Config.ARGB_8888);

        Bitmap lowSmall = displacementMap;
        // The map is resampled only when its size differs from the working size, so the loop can
        // read both arrays at the same index.
        if (displacementMap.getWidth() != w || displacementMap.getHeight() != h) {
            Bitmap resizedLow = bitmapPool.obtain(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(resizedLow);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            c.drawBitmap(displacementMap, new Rect(0, 0, displacementMap.getWidth(), displacementMap.getHeight()),
                    new Rect(0, 0, w, h), p);
            lowSmall = resizedLow;
        }

        int pixelsSize = w * h;
        if (bufferSize != pixelsSize) {
            srcPixels = new int[pixelsSize];
            dstPixels = new int[pixelsSize];
            outPixels = new int[pixelsSize];
            bufferSize = pixelsSize;
        }

        int[] srcPixelsLocal = srcPixels;
        Checks.checkNotNull(srcPixelsLocal);

        int[] destPixelsLocal = dstPixels;
        Checks.checkNotNull(destPixelsLocal);

        int[] outPixelsLocal = outPixels;
        Checks.checkNotNull(outPixelsLocal);

        inputSmall.getPixels(srcPixelsLocal, 0, w, 0, 0, w, h);
        lowSmall.getPixels(destPixelsLocal, 0, w, 0, 0, w, h);
        // gain turns a map channel's distance from 128 into pixels at working scale; e.g.
        // smudgeIntensity 51 at renderScale 1 gives 0.2, so a red of 255 samples 127*0.2 = 25.4
        // pixels to the right.
        float gain = (smudgeIntensity * renderScale) / 255f;
        // Per-channel shifts are multiplied by renderScale like gain, so offsets given in source
        // pixels stay in proportion at the working size.
        float redShift = currentScale * redOffset * renderScale;
        float greenShift = currentScale * greenOffset * renderScale;
        float blueShift = currentScale * blueOffset * renderScale;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * w + x;
                int pixel = destPixelsLocal[index];
                float diffX = (Color.red(pixel) - 128) * gain;
                float diffY = (Color.green(pixel) - 128) * gain;
                float len = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                float ux, uy;
                // Below a tiny length the direction stays zero, which avoids dividing by almost
                // nothing and gives a neutral map pixel (red and green 128) no channel split.
                if (len > 0.001f) {
                    ux = diffX / len;
                    uy = diffY / len;
                } else {
                    ux = 0f;
                    uy = 0f;
                }
                float baseR = x + diffX;
                float baseG = y + diffY;
                // Each channel is sampled further along the displacement direction by its own offset.
                float rx = baseR + ux * redShift;
                float ry = baseG + uy * redShift;
                float gx = baseR + ux * greenShift;
                float gy = baseG + uy * greenShift;
                float bx = baseR + ux * blueShift;
                float by = baseG + uy * blueShift;

                int cR, cG, cB;
                if (bilinear) {
                    cR = bilinearSample(srcPixelsLocal, w, h, rx, ry);
                    cG = bilinearSample(srcPixelsLocal, w, h, gx, gy);
                    cB = bilinearSample(srcPixelsLocal, w, h, bx, by);
                } else {
                    cR = nearestSample(srcPixelsLocal, w, h, rx, ry);
                    cG = nearestSample(srcPixelsLocal, w, h, gx, gy);
                    cB = nearestSample(srcPixelsLocal, w, h, bx, by);
                }

                // Alpha comes unshifted from the source pixel at the same index; red, green and
                // blue each come from their own displaced sample.
                int finalColor = Color.argb(
                        Color.alpha(srcPixelsLocal[index]),
                        Color.red(cR), Color.green(cG), Color.blue(cB)
                );

                outPixelsLocal[index] = finalColor;
            }
        }
        blurSmall.setPixels(outPixelsLocal, 0, w, 0, 0, w, h);
        // Comparing with the inputs tells pool copies apart from the caller's bitmaps, so only
        // copies made in this call go back to the pool.
        if (!lowSmall.equals(displacementMap)) bitmapPool.release(lowSmall);
        if (!inputSmall.equals(source)) bitmapPool.release(inputSmall);
        if (downscaled) {
            // Scales back up with filtering to the source's full size, then returns the small
            // result to the pool.
            Bitmap finalUpscaled = bitmapPool.obtain(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(finalUpscaled);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            c.drawBitmap(blurSmall, new Rect(0, 0, w, h),
                    new Rect(0, 0, source.getWidth(), source.getHeight()), p);
            bitmapPool.release(blurSmall);
            return finalUpscaled;
        }
        return blurSmall;
    }
}
