package com.example.liquidglass;

import android.graphics.Bitmap;

import app.glass.Checks;

/**
 * JNI 桥接 - 色散折射
 */
public final class NativeChromaticDispersion {
    public static final NativeChromaticDispersion INSTANCE;

    // static constructor
    static {
        Checks.decode(new String[]{"f06854ca01c04a6f814ce1bee4be2ca4b6e9a939477184962f3237622043e8a23b69dda3adcfb226"},
                "7a77451d996b1aeb83b046040d1ddb03aa119668dd0d358bb90883e2c7686cab");
        Checks.decode(new String[]{
                "fd48e088aeb9d41cd89cbc3959ba6686351c8dbc5e79bd94a2d3457a6528f6a0d5ce74fc978dbb655b19ad3210b426fc07d1383a"},
                "7a77451d996b1aeb83b046040d1ddb03aa119668dd0d358bb90883e2c7686cab");
        Checks.decode(new String[]{
                "813a342cde7240f5dacc118eab722a492d9991ab20a7590e8d8c6e9cefd07c7696772cc96a2f51283878e3c5e3d25b994f9ff0a9ec6f3fda66b256ed168e"},
                "7a77451d996b1aeb83b046040d1ddb03aa119668dd0d358bb90883e2c7686cab");
        // Only this decoded value is kept and used as the library name.
        String libraryName = Checks.decode(
                new String[]{"a8ddf589302e66aa6d225bb26f81210088a3c61da6addc27f7321a5a40de12addc8d852cbc97595e83499ac2fb5768a577e3"},
                "7a77451d996b1aeb83b046040d1ddb03aa119668dd0d358bb90883e2c7686cab");
        INSTANCE = new NativeChromaticDispersion();
        // A load failure here aborts class initialization, so INSTANCE is never usable afterwards.
        System.loadLibrary(libraryName);
    }

    /**
     * The JNI symbol depends on the package, class, method name and parameter types. Keep them in
     * step with the native side.
     */
    public final native void chromaticDispersionInplace(Bitmap input, Bitmap output, Bitmap scratch, Bitmap heightMap,
            float powRaw, float scale, float baseR, float rangeR, boolean zoom);

}
