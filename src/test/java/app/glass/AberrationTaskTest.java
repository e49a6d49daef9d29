package app.glass;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AberrationTaskTest {
    @Test
    public void withoutTheNativeLibraryTheJavaPathSplitsTheChannels() {
        // A white stripe at x 18..21 on black, and a map that bends everything along +x.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 18; x < 22; x++) for (int y = 0; y < 20; y++) source.setPixel(x, y, Color.WHITE);
        Bitmap map = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.rgb(255, 128, 128));
        Bitmap out = (Bitmap) new AberrationTask(new SmudgeFilter(), source, map, 3f, 8f, 1f, -1f, 0f, 1f).compute();
        assertTrue(AberrationTask.nativeMissing);
        int red = 0, blue = 0;
        for (int x = 0; x < 40; x++) {
            if (Color.red(out.getPixel(x, 10)) > Color.red(out.getPixel(red, 10))) red = x;
            if (Color.blue(out.getPixel(x, 10)) > Color.blue(out.getPixel(blue, 10))) blue = x;
        }
        // Red is sampled 6 px nearer the stripe than blue, so the two show 6 px apart.
        assertTrue(red - blue >= 4);
    }
}
