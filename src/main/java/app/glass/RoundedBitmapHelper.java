/*
 * Makes a copy of a bitmap with rounded corners, and when the class loads it fills a 14-entry
 * string table through StringDecoder.decode; entry 5 is the message for the null check on the new
 * bitmap. The sourceBitmap, roundedBitmap and overlay fields are not used by roundCorners.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public final class RoundedBitmapHelper {
    public static final String[] STRING_TABLE = new String[14];
    public Bitmap sourceBitmap;
    public Bitmap roundedBitmap;
    public ObjectPair overlay;

    static {
        // Every entry is decoded with the same key during class initialisation, so the first use
        // of the class runs all 14 decodes.
        STRING_TABLE[0] = StringDecoder.decode(new String[]{"d89980e47ed9d94fb9e899dd70124305a9e929871820be0e6f72cb174eb1bd02afeaf0c2418c88975f7a3ecb9324c0bb44ec782fd989dd945fd81805e32247c49307"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[1] = StringDecoder.decode(new String[]{"0db2b3baac601cad44c8fd0b7a9982d5f8231c3feee10243d90cad5c0a45f4fd56fc1ebc919d6163"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[2] = StringDecoder.decode(new String[]{"5f303c2cba69cb53a64950f8b861dd2fdab8e191c86ac08f8722e7df2b8f201bd2b71ff1bf566dab070319dc8065"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[3] = StringDecoder.decode(new String[]{"db94cb850baa6d4a725012c434ace5808b00e6052111de09c7e9f1f2bf540199d5c42c12c7b45c0a0aba0aa4e22518756e702e39137e637ab5e2d0004b2257a38b23c586cac8b8a61ae5b88146eb878aba4e7c05e88930242233fe39726f83cd27bf1d79b2ad66cafce5fdc1175a92e98cff00e30ac501cbd552825933d60f07"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[4] = StringDecoder.decode(new String[]{"d176648f436e1d8227c0e999f1fbdadb2816e54b2f38c4e0c7ee828ddc34aa96a63a6981451c5f2c650a5fbe2cb32909da86e8231e3533017bf82ff2270ceb50c0cae108fab3c84af2f7fbff"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[5] = StringDecoder.decode(new String[]{"64a1e727a87428ab8545b758b31d785c7e54496e67e83ab2b883a1b182ab359e55efc7708d0999f76dbd6f3d4e596a95a3feaac5f5d9fd8046782197cd90"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[6] = StringDecoder.decode(new String[]{"0759033725256254df831c43ea65df9e23a96c45ab07c76f6a765789b61089fa649469bd09bb2d1c138e5b1c26e10faa77152d1f5ab9b0ee5732e42783dd287ba05e62d25d97b2b40269"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[7] = StringDecoder.decode(new String[]{"3256ae5b552fc29978b0e7a7018457def6ad523e207ec5bc5fc05d6eb829c45e8cda1a4623eb7c56"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[8] = StringDecoder.decode(new String[]{"f424b7378373f73d263378ccf4ecf999e70dd5855a4ad1a41b0ef0be1bce3f39e972252d496647b4e6c2b62f0213c5648727a538c979f24d9dee123a"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[9] = StringDecoder.decode(new String[]{"c5a5b418c0494d74d6819f3b8128ca7ff325091f70f74ca3effc3c356e3df3ba858f97f2db4a7b8ab49d"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[10] = StringDecoder.decode(new String[]{"0e28c7f8ec4b26824c7e093cd4941f851e80cf24cdfe50705f9abf43d65c6d1dbaaf749cda3110ab"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[11] = StringDecoder.decode(new String[]{"e9e48924bfb1a64833501f45030c4ba27fe5bc88d64c264a862cc78a050d25384de663f85c30"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[12] = StringDecoder.decode(new String[]{"7d7e79bd7c6929748ca5390b5dea45e660be5fd02bb30be60929411a3275e8c7e80904ee5eda3fa0fe36"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
        STRING_TABLE[13] = StringDecoder.decode(new String[]{"99ccb0db75259bfa7f560b9a7c43b2c6a13ccdcbb18d95dccd5192959d018dfcfcc503b648e8bf39b170"}, "c0a2a5d6ef87255ff4a2ceda339e54b29e585afe88d4ca60a34a5ebcdea6883b");
    }

    /**
     * Draws a white rounded rectangle into a new bitmap, then draws the source with SRC_IN, which
     * keeps source pixels only where that shape is opaque, so the corners outside the path stay
     * transparent; e.g. a 100x50 source with radius 10 loses a 10px arc at each corner.
     */
    public static Bitmap roundCorners(Bitmap source, float radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 gives the output an alpha channel for the cut corners, and it matches the
        // source's size.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        StringDecoder.checkNotNullValue(output, STRING_TABLE[5]);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        // Anti-aliasing softens the curved edge, and SRC_IN carries that partial alpha over to the
        // source pixels.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is drawn at the origin without scaling, so it lines up pixel for pixel with
        // the same-sized mask.
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }
}
