/*
 * Builds a table of four strings when the class loads and exposes a singleton INSTANCE. Each entry
 * comes from Checks.reveal, using its own input and the same second argument for all four. strings
 * is assigned before INSTANCE is created, so code that reaches the class through INSTANCE finds
 * the table already filled.
 */
package app.glass;

import androidx.annotation.NonNull;

public final class StringTable {
    public static final String[] strings;
    @NonNull
    public static final StringTable INSTANCE;

    static {
        String[] strArr = new String[4];
        strArr[0] = Checks.reveal(new String[]{"37a217bde2f2a640807fb100eac9c1aef5c8638b516899d4e1563072436d898a8d5b7e9e8dc38358e53b"}, "2c1f0bed501ecdc85b5cefead1929e85fc54e35264406ad6cdcc4c05547d87a8");
        strArr[1] = Checks.reveal(new String[]{"6912901622c105924a28c5efa75b96620b3975df32fe52517bb25b445d09588a4163bdd9589f8db01f2b85939331c62a73829c85156c8921c011252ef0469455be808a4a11ee3b0f8476f30378c93e01"}, "2c1f0bed501ecdc85b5cefead1929e85fc54e35264406ad6cdcc4c05547d87a8");
        strArr[2] = Checks.reveal(new String[]{"ad9888e594b8d6a3eed30413d66b4ece7656c0f04044b47668bc9d4918e1da65d139bfaa664ce8203adadd3766ac9d0bd8840c8866dfc1b6e981e624e9dbf73f7abae024eb15f2e7e255"}, "2c1f0bed501ecdc85b5cefead1929e85fc54e35264406ad6cdcc4c05547d87a8");
        strArr[3] = Checks.reveal(new String[]{"7a008e1cac048d7644b090747079cf49e19e4c882da432def9efcf45f542f9181305920f1b2e"}, "2c1f0bed501ecdc85b5cefead1929e85fc54e35264406ad6cdcc4c05547d87a8");
        // The array is published only after all four entries are set.
        strings = strArr;
        INSTANCE = new StringTable();
    }
}
