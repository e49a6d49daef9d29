/*
 * Keeps released bitmaps in per-key lists, where the key joins width, height and config. obtain
 * pops the last pooled bitmap for its key and clears it, or allocates a fresh one when none is
 * pooled. release pushes a bitmap back unless 20 are already pooled, in which case it recycles it.
 * Both lock on the map, and size counts pooled bitmaps across all keys.
 */
package app.glass;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pool of reusable bitmaps keyed by size and config; holds at most 20 bitmaps and
 * recycles anything released beyond that.
 */
public final class BitmapPool {
    public static volatile BitmapPool instance;
    public static final String[] STRINGS = new String[4];
    public static final InstallResultCallback gate;
    public int size;
    public final ConcurrentHashMap pool = new ConcurrentHashMap();

    static {
        STRINGS[0] = Checks.decode(new String[]{"b51b52b8179e65066ee24c7825cd6af9f4abaf8915f84430ab87a256ef9c289cf29b4ddb9eabd25c4887bed4c1e40647"},
                "052654203003b2a40663a97eda658701285f190d41ee42b17fbbe465b76ac6c8");
        STRINGS[1] = Checks.decode(new String[]{"8ff48cfb462fc459bea6bf51e49cc8d19ec8f75c46bee52e09dfe35b4e09a6eabbad77ed3579f385"},
                "052654203003b2a40663a97eda658701285f190d41ee42b17fbbe465b76ac6c8");
        STRINGS[2] = Checks.decode(new String[]{"667aaac51b96ca4d3ff8c16179fadba58bb5f63a6e80dbdf40e1e0da46883e46171c97b28ef54fdf1c2041d198eacaaa572bf98a845cd164af59c448238e"},
                "052654203003b2a40663a97eda658701285f190d41ee42b17fbbe465b76ac6c8");
        STRINGS[3] = Checks.decode(new String[]{"5c8ceae823c8824f61fdef2936f70d9015120e7f55d29fa440e6b87acbe7140caa17eb02ac98deed7ce1fd10a336da3554d0c5d76c8b6cc2b030db3a80cb"},
                "052654203003b2a40663a97eda658701285f190d41ee42b17fbbe465b76ac6c8");
        gate = new InstallResultCallback(2);
    }

    /**
     * Builds the map key, e.g. 100, 50 and ARGB_8888 give "100_50_ARGB_8888"; width and height are
     * not checked.
     */
    public static String keyOf(int w, int h, Bitmap.Config cfg) {
        return w + "_" + h + "_" + cfg.name();
    }

    public final Bitmap obtain(int w, int h, Bitmap.Config cfg) {
        Checks.checkNotNull(cfg, STRINGS[1]);
        String key = keyOf(w, h, cfg);
        synchronized (pool) {
            List list = (List) pool.get(key);
            if (list != null && !list.isEmpty()) {
                // Takes from the end so ArrayList removal shifts nothing; size drops with it so
                // the cap in release stays accurate.
                Bitmap reused = (Bitmap) list.remove(list.size() - 1);
                size--;
                // A reused bitmap still holds its old pixels, so it is cleared to transparent
                // before it is handed out.
                reused.eraseColor(0);
                return reused;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, cfg);
        Checks.checkResult(bitmap, STRINGS[2]);
        return bitmap;
    }

    public final void release(Bitmap bitmap) {
        if (bitmap.isRecycled()) return;
        synchronized (pool) {
            // Once 20 bitmaps are pooled, the incoming one is freed instead of kept, so the pool
            // never grows past 20.
            if (size >= 20) {
                bitmap.recycle();
                return;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap.Config cfg = bitmap.getConfig();
            // A bitmap whose config is null is filed under ARGB_8888, so a later obtain with that
            // config can return it.
            if (cfg == null) cfg = Bitmap.Config.ARGB_8888;
            String key = keyOf(w, h, cfg);
            List list = (List) pool.get(key);
            if (list == null) {
                ArrayList created = new ArrayList();
                List existing = (List) pool.putIfAbsent(key, created);
                list = existing != null ? existing : created;
            }
            list.add(bitmap);
            size++;
        }
    }
}
