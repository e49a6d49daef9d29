/*
 * Estimates a bitmap's brightness from about an 8 by 8 grid of samples by averaging their Rec. 709
 * luminance. Because the weights sum to 1, the result lies in 0..1.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapBrightness {
    static {
        StringDecoder.decode(new String[]{"31126fa9aa80d296c563875fa4c222b56f0476a3e85bfb9b278ec8672016585e99cf7c0ded83567f"}, "8256eac3a4d7d0e5b226c735fc02e54296f038eb30089441ba35c46955fb5aa0");
    }

    public static float averageLuminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 0.5 is returned for an empty or recycled bitmap.
        float result = 0.5f;
        if (width > 0 && height > 0) {
            if (bitmap.isRecycled()) {
                return 0.5f;
            }
            // Example: a 100 by 20 bitmap gives steps of 12 and 2, sampling x = 6, 18 ... 90 and y
            // = 1, 3 ... 19, which is 80 pixels in all. A dimension under 8 samples every pixel
            // along that axis.
            int stepX = width / 8;
            if (stepX < 1) {
                stepX = 1;
            }
            int stepY = height / 8;
            if (stepY < 1) {
                stepY = 1;
            }
            float sum = 0.0f;
            int count = 0;
            for (int y = stepY / 2; y < height; y += stepY) {
                for (int x = stepX / 2; x < width; x += stepX) {
                    int pixel = bitmap.getPixel(x, y);
                    sum += (Color.blue(pixel) * 0.0722f) + ((Color.green(pixel) * 0.7152f) + (Color.red(pixel) * 0.2126f));
                    count++;
                }
            }
            if (count > 0) {
                result = StringDecoder.coerceIn((sum / count) / 255.0f, 0.0f, 1.0f);
            }
        }
        return result;
    }
}
