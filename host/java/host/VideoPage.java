// The stand-in target app's video player: a SurfaceView playing a picture of colour bars. Robolectric
// composes no surfaces, and its PixelCopy of a SurfaceView draws the view; so the player draws its
// picture as a view does, which is what a copy of its surface then holds. The player is created when
// its page is first shown, so until then the window holds no surface.
package host;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public final class VideoPage extends SurfaceView {
    private final Paint paint = new Paint();

    public VideoPage(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** A page of the app holding the page's caption; play puts the player under it. */
    public static FrameLayout under(View caption) {
        FrameLayout page = new FrameLayout(caption.getContext());
        page.addView(caption, new FrameLayout.LayoutParams(-1, -1));
        return page;
    }

    /** As an app creates a page lazily: the first time page is shown, this player comes to fill it. */
    public static void play(FrameLayout page) {
        if (!(page.getChildAt(0) instanceof VideoPage)) {
            page.addView(new VideoPage(page.getContext()), 0, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] bars = {0xFFC0C0C0, 0xFFC0C000, 0xFF00C0C0, 0xFF00C000, 0xFFC000C0, 0xFFC00000, 0xFF0000C0};
        for (int i = 0; i < bars.length; i++) {
            paint.setColor(bars[i]);
            canvas.drawRect(getWidth() * i / (float) bars.length, 0, getWidth() * (i + 1) / (float) bars.length, getHeight(), paint);
        }
    }
}
