package com.example.liquidglass;

import android.graphics.Bitmap;

import app.glass.Checks;

/**
 * JNI 桥接 - 色散效果
 */
public final class NativeChromaticAberration {
    /**
     * Assigned in the static block before the library loads. Callers reach the native method only
     * through this instance.
     */
    public static final NativeChromaticAberration INSTANCE;

    // static constructor
    static {
        Checks.decode(
                new String[]{"da3b9ef0e624e5d0ce491cbe01d1b8c59aaeb707d22cd0779236bdbb86c11916eb14f63e2d5701a0"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        Checks.decode(new String[]{
                "f3b1dddcca2eda28a46c77676f757b9306f27d3f90ab3246d2295105d6826c0032a295ce94f26c56a5ac71c0797f89afd15e6132"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        Checks.decode(new String[]{
                "c9dc0997dc8466ef5d12b0f8a3d80ee719a875b5e16b10ce6d23e98fe9402cd2302571b49d4151651ba2378610b180baafb0b246b5e061a403abad9c4d21"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        Checks.decode(new String[]{
                "1f99bc67c3b03c92c74353454b0a9b9b094c62c53a37fd5ebc0f43db8146b037194ad64d90d638a761e9a11bd713eefca596d714267b220cf1fdfa1ead11817fa3858fbf0977b95a12c0"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        Checks.decode(new String[]{"b95c2a11028e40d6c7e00b6b7e3c50abfc48030d6a9785afe4c5545d48b6f79fa3e99f668014472a"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        Checks.decode(new String[]{"e72632e495ca39ab976689b99eebfcdcfadeefa1830d35c932261a17939e0692e89bcef90a17910d0cdc"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        // Only this decoded value is kept. It is the name passed to System.loadLibrary below.
        String libraryName = Checks.decode(
                new String[]{"84f315aae5975ee8e7d5be3bdd95355ddbd4b14418ce2d6d9737c3cabfc82a26e97087a44e60435197d563c66e1c63a8b7da"},
                "f0be3a8c54a2cbfb90576ee2b1fd1a53cc46003f38df680ee4a4b87351e7094d");
        INSTANCE = new NativeChromaticAberration();
        // If loading fails, class initialization fails and every later use of this class throws.
        System.loadLibrary(libraryName);
    }

    /**
     * Bound by JNI name: renaming the package, class or method, or changing the parameter types,
     * makes the first call throw UnsatisfiedLinkError.
     */
    public final native void chromaticAberrationInplace(Bitmap input, Bitmap output, Bitmap scratch,
            float rX, float rY, float bX, float bY, float amount, boolean zoom);

}
