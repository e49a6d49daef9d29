/*
 * Turns a bitmap's alpha channel into a grey distance map. Pixels with alpha under 10 become
 * black, and other pixels brighten with distance from the nearest edge point or bitmap border. A
 * first pass gathers the edge points: every pixel below full opacity, plus each opaque pixel
 * beside an alpha jump of more than 10. A second pass measures each remaining pixel against that
 * list and the border, and scales the result by half the bitmap diagonal. The log tag, the log
 * message and the null-check text come from encodedStrings, which the static initializer fills
 * when the class loads.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class EdgeDistanceMask {
    public static final EdgeDistanceMask instance = new EdgeDistanceMask();
    /**
     * buildEdgeDistanceMap reads entries 0, 2 and 3 of this table.
     */
    public static final String[] encodedStrings;

    /**
     * Grey map whose brightness grows with distance from the shape's edge or the bitmap border.
     * Width and height must be positive for Bitmap.createBitmap. The first pass reads an opaque
     * pixel up to six times.
     */
    public static Bitmap buildEdgeDistanceMap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        StringDecoder.checkNotNullExpressionValue(mask, encodedStrings[2]);
        ArrayList edges = new ArrayList();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Color.alpha tops out at 255, so this test picks fully opaque pixels. Any pixel
                // below 255 skips the neighbour test and goes into edges directly.
                if (Color.alpha(bitmap.getPixel(x, y)) >= 255) {
                    int alpha = Color.alpha(bitmap.getPixel(x, y));
                    boolean hasEdge = false;
                    // These are the four orthogonal neighbours. Neighbours outside the bitmap are
                    // skipped, so lying on the border does not by itself make an opaque pixel an
                    // edge.
                    Iterator it = CollectionUtils.varargsToList(new ObjectPair[]{new ObjectPair(Integer.valueOf(x - 1), Integer.valueOf(y)), new ObjectPair(Integer.valueOf(x + 1), Integer.valueOf(y)), new ObjectPair(Integer.valueOf(x), Integer.valueOf(y - 1)), new ObjectPair(Integer.valueOf(x), Integer.valueOf(y + 1))}).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ObjectPair neighbour = (ObjectPair) it.next();
                        int nx = ((Number) neighbour.first).intValue();
                        int ny = ((Number) neighbour.second).intValue();
                        if (nx >= 0 && nx < width && ny >= 0 && ny < height) {
                            // Example: an opaque pixel next to one with alpha 240 differs by 15
                            // and is an edge, while a neighbour at 250 differs by only 5.
                            if (Math.abs(alpha - Color.alpha(bitmap.getPixel(nx, ny))) > 10) {
                                hasEdge = true;
                                break;
                            }
                        }
                    }
                    // Opaque pixels are only kept when a neighbour differs in alpha.
                    if (!hasEdge) {
                        continue;
                    }
                }
                edges.add(new ObjectPair(Integer.valueOf(x), Integer.valueOf(y)));
            }
        }
        // With no qualifying pixel, as in a uniformly opaque bitmap, the whole map becomes opaque
        // white and a warning is logged.
        if (edges.isEmpty()) {
            mask.eraseColor(Color.WHITE);
            Log.w(encodedStrings[0], encodedStrings[3]);
            return mask;
        }
        // Example: for 100 by 100 pixels this is sqrt(20000) / 2, about 70.71.
        float halfDiagonal = ((float) Math.sqrt((float) ((height * height) + (width * width)))) / 2.0f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels with alpha from 10 to 254 are themselves in edges, so their distance is 0
                // and they also come out black. Only fully opaque pixels get a non-zero grey.
                if (Color.alpha(bitmap.getPixel(x, y)) < 10) {
                    mask.setPixel(x, y, Color.rgb(0, 0, 0));
                } else {
                    // The distance is to the nearest border or edge pixel, in pixels, so a rounded
                    // shape gets a rounded gradient. The cast truncates toward zero after clamping
                    // to 0..255.
                    int border = Math.min(Math.min(x, (width - 1) - x), Math.min(y, (height - 1) - y));
                    float d2 = (float) border * border;
                    // Every edge point is checked for every visible pixel, so the cost grows with
                    // width times height times the edge count.
                    for (Object edge : edges) {
                        float dx = x - (Integer) ((ObjectPair) edge).first, dy = y - (Integer) ((ObjectPair) edge).second;
                        d2 = Math.min(d2, dx * dx + dy * dy);
                    }
                    // Example: the centre pixel (50, 50) of a 100 by 100 bitmap has border
                    // distance 49. If no edge point is nearer, 49 / 70.71 × 255 gives grey 176.
                    int grey = (int) StringDecoder.coerceIn(((float) Math.sqrt(d2) / halfDiagonal) * 255.0f, 0.0f, 255.0f);
                    mask.setPixel(x, y, Color.rgb(grey, grey, grey));
                }
            }
        }
        return mask;
    }

    static {
        String[] strArr = new String[10];
        encodedStrings = strArr;
        strArr[0] = StringDecoder.decode(new String[]{"3cb2717df779eb7e054387f1e3cc62d2ff16d0af69724c2f0b710b76e6d5b781e6d58681feda374401176833b809407c4bcdf3c978db6b3b9d5e4c975242fe1258e71a22326df1c0"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[1] = StringDecoder.decode(new String[]{"e9b8e6d5252a0925c74295169950e69d77214becfad1f89bc2c0fd31e0cdfe74f36c9ae370aebce0"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[2] = StringDecoder.decode(new String[]{"5097a4e9404d1bd17c676f5ce4da790a8793b520353015c2dea290a5f5d829427c50a9c58ae2100909eb9816ed3325bcdd972193a1ade85c7ae5068f7827"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[3] = StringDecoder.decode(new String[]{"0b1240b51bc1f10fe92daf11e201cd19be7d6a9d2c279eec53be1cd4a292196378f8091f13b6c128ae12fa18af540c9505df3a1d2e39c6ca22eefb217138b123ae5d38518d95d2461613d96f0e07da953d5bd6e4bafc7e6850d6b4fb5e435347132b972ee66296b977d32d6d530a149960687730"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[4] = StringDecoder.decode(new String[]{"a00ffec8b1b81e5f68bdb74dec8e05804f6c2f356d0716409883aa42f69b47a10ab208e30be491b768dcbe3dd2f6223869b010479bc5daaef19a27b35318695185c3a4b0e4f0eccb1f5248f88858a08a391a5056da4672e42c821ed236f63e5d3c5b74db7c85f9293db4b458"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[5] = StringDecoder.decode(new String[]{"7ea54cc3e9a860c995feaa842f54779adcfd19573457cf73eb733a0176b9b6cf92cae9116dc9"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[6] = StringDecoder.decode(new String[]{"4724182a148dd672a166754c9a5815e545232ae8b878098ea124ffef44160019e0a8"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[7] = StringDecoder.decode(new String[]{"ef183a5bb6316eab9ae56a578da6834d8f5b6ed51c69b4eddf048054cbf19d1440f746a81f6169b0aeb1"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[8] = StringDecoder.decode(new String[]{"e801577a070403ebc863005a974cd3e7153f17587782ea36293f1367c034606b877179573a2e28e33807f90b95cd"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
        encodedStrings[9] = StringDecoder.decode(new String[]{"88986375d925e1cf23b13ce8cf3c817340f802f46e035296c60aa3663790acb8a15e7e0e87292b154de96297996a"}, "fd5f14085c803ba0c4e5d470038cfd3cef2ba8cfb47c4c6c5c56e66ad9a96b16");
    }
}
