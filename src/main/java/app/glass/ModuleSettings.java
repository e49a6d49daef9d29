/*
 * Holds a table of twenty keys that is filled once at class load, and classifies a key, matched
 * against the calling package name, into one of three groups: base (1, 2), percent (3, 4) or dip
 * (5, 6). Each known key gets its own enabled entry, made by prefixing entry 15, and its own scale
 * entry, chosen by getAlternateKey. Readers check the module preferences store named by entries 0
 * and 7 first, then call the content provider at entry 11 with method 14, and fall back to
 * defaults. migrateLegacyPrefs copies the current effective values into the per-key entries.
 */
package app.glass;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import de.robv.android.xposed.XSharedPreferences;

public abstract class ModuleSettings {
    /**
     * The lookups below fix each index's role: 0 and 7 name the preferences store, 8 is the master
     * enabled switch, 9 and 10 are the shared base and percent scales, 11 and 14 give the provider
     * URI and method, and 15 is the enabled-key prefix.
     */
    public static final String[] prefKeys = new String[20];
    /**
     * There is one process-wide value rather than one per package, and null means not yet looked
     * up.
     */
    public static volatile Boolean cachedEnabled;

    static {
        // The same seed decodes every entry, so all twenty share one decoding pass at class
        // initialisation.
        final String SEED = "5287f08d4ec0963f222b4749b34916a9cbb17c07b3b0e1886362417ce9ba3e4b";
        prefKeys[0] = StringDecoder.decode(new String[]{"4938f0d99950284b0bf780a90dc5e457ac656cad4a1a93ef09fa81a927bdcb054116d7147fc6f144c3e8d231237f4d08672231d037c9437deadd285d2f335c1bd74b3ba9d82ebdff39be45ece1cbb7ba2114"}, SEED);
        prefKeys[1] = StringDecoder.decode(new String[]{"3c3b2408f2bbba2ebb3afafa1681c591b5071bd29aeb82d71c98ce10929b197f2f46c42858d6f79f8c76a7a69b3d3b1566824cb8d443551540d6b3e7c10d1ae61ef9565746b9773380f712fb"}, SEED);
        prefKeys[2] = StringDecoder.decode(new String[]{"c03edca1ee07a08bc94614bd1b2e13110d7ec90954da1e152b7c04084d3d3165e80645e6afd4610fd043df70a9afdc13d63592e5ab75d3223d0597b969e0891a0f9a2a4fd1ac45400be2bcfb50b66e7e7ad9d468baf0"}, SEED);
        prefKeys[3] = StringDecoder.decode(new String[]{"560131a01bf81a380e812ba5bc19c969bc16d080020072b7a09c5f9e3de0b3c77c38bf2a0307dd108779a026c2676779be557fa50b0437a1c62244c46a7bab3a"}, SEED);
        prefKeys[4] = StringDecoder.decode(new String[]{"eb8b83acb36560493544bef188b54535846ff8aec4efd667ff90119ad119751a11ecee381504b7750a1151e1960c9c738b7e7d595ad0a0942c04a0b0eed59b9396e1"}, SEED);
        prefKeys[5] = StringDecoder.decode(new String[]{"a2d7af3d2de20151b4cef7b01fc3e0d9b68069be4a57484ee13b47877586a03a7c69e983d14fcccb70c3177f9aae3b27d7f041aebc4d18ca"}, SEED);
        prefKeys[6] = StringDecoder.decode(new String[]{"59e508cdcf323259cfdda50d6525b88096280d02dd89e8a567ff82b384d97f58061b2bc10889f51abb62ca87cfc319ec64c27f66e8aa03206f203e95211fab50c1fdd19c"}, SEED);
        prefKeys[7] = StringDecoder.decode(new String[]{"be9b98fd10d45ceaa2eb72c35fee1d70502fdb27464ee3d0bf3e0efe2f8c7aa4ac7925737bca12c61da1dddbe341f0b5d727e1a74c1799e30b4a2df511e39dc8e87dc6c9e14f23c54937eb700a97b3c3e5ed2c40d4293efc371d91c8bf3e48e6c8e4d6a4cdf72da710fb"}, SEED);
        prefKeys[8] = StringDecoder.decode(new String[]{"539a2f7404cb23bbc53e1205f2d3b6b3bbaa3220c7eb49bf0be5ab59838beb0d66d1dc3d151d41e62b21"}, SEED);
        prefKeys[9] = StringDecoder.decode(new String[]{"a69af14ea3ff4b49e3d26467d924aa0d60be5858649294fd9b06a3b688cf43c263db214d34668d950676e6eb2e5735dbe8361bdecbd84a260fe8a5da"}, SEED);
        prefKeys[10] = StringDecoder.decode(new String[]{"ea3091a6c94413cedc6e3884b7a7847bcddcbfe4ad6e7da114204a2470da8b0bc218a3a46fff704eacf89dddf1a2b43f8d7bdd7c10026d09798b04e9cacb6ca1"}, SEED);
        prefKeys[11] = StringDecoder.decode(new String[]{"12297c2ead515376fa603593c1065fd6344c13fb1e333bba5cb25eaa6e4a9374b9e184d5fab57a56ebb20424625de1959c03e6d77643dadae1b76e8ee55eaffbb3998bbcfd9060b9626c0837b44f63b9cf8dfff1a8d43942dd6340b2cf066c33fea535e98659cc95050a1b1aad17e75a3ea836889bea3d54e48f641ee7feafeb"}, SEED);
        prefKeys[12] = StringDecoder.decode(new String[]{"d1843176ff6cb26653b6d3b9536b08c5539c958e119fac1e4eb9845ea533cb16644b0db8fd689c97"}, SEED);
        prefKeys[13] = StringDecoder.decode(new String[]{"b16d8dafcb93d80ffb87051abf98c6a4859a67d015c3426e1a498868e0e1d1a3c516847734865460"}, SEED);
        prefKeys[14] = StringDecoder.decode(new String[]{"fe1552329e236176528b63917f64321ef4138359605fb727a56b68ad6bae26c408dcc3ff8457"}, SEED);
        prefKeys[15] = StringDecoder.decode(new String[]{"62bc2435082db663a65cd709eb2ff7ca063fbfc0f09a1bd4efb93ce963ae12545437a9ebf28d40becd16deed"}, SEED);
        prefKeys[16] = StringDecoder.decode(new String[]{"d6273504ffd9de0336deb1a1c95ecc9ca8c46a453cc2b30ebb772e52271d8012d8ca7e5bb266774498dd930dd440803afe9b8fe99be7ebd35436d36c"}, SEED);
        prefKeys[17] = StringDecoder.decode(new String[]{"7e01ab6459e088ccc4318d63721180aae093ac00ee65ea97348e670ff93a7882466382ddd3536c516c60f20a827dd906eb458734"}, SEED);
        prefKeys[18] = StringDecoder.decode(new String[]{"09f94c0826c267f07458cb79e7cd732612ee0c83060bbdb96a616ca88d2644b7c0502557bab56d9978468cee14c7e140e2249636d070085d76cfc857df5b5152c9f1837e9af4"}, SEED);
        prefKeys[19] = StringDecoder.decode(new String[]{"c0fba7bcf76f98d72cc2fcdfc983f1eca8721fc2674f1f06bb39b8986a59e051c884c93438d0f12bc74e2a54494f29189a6100368a8954572e0c979ea6b87028137119e91880492b8627"}, SEED);
    }

    public static boolean isPercentKey(String key) {
        return prefKeys[3].equals(key) || prefKeys[4].equals(key);
    }

    public static boolean isDipKey(String key) {
        return prefKeys[5].equals(key) || prefKeys[6].equals(key);
    }

    public static boolean isKnownKey(String key) {
        // Only these six entries count as known, and each lookup below returns its default for any
        // other key, including null.
        return prefKeys[1].equals(key) || prefKeys[2].equals(key) || isPercentKey(key) || isDipKey(key);
    }

    /**
     * Returns key unchanged only if it belongs to the requested group; otherwise it returns that
     * group's first entry. For example, a dip key with widthPercent false gives prefKeys[1], and
     * null gives 3 or 1.
     */
    public static String resolveKey(String key, boolean widthPercent) {
        if (key != null && (widthPercent ? isPercentKey(key) : (prefKeys[1].equals(key) || prefKeys[2].equals(key)))) {
            return key;
        }
        return widthPercent ? prefKeys[3] : prefKeys[1];
    }

    public static String buildEnabledKey(String key) {
        if (!isKnownKey(key)) {
            return null;
        }
        // Plain concatenation, so the enabled entry for key K is the prefix followed by K.
        return prefKeys[15] + key;
    }

    /**
     * Maps each known key to its own scale entry. For 1 and 3 this is the shared legacy entry (9
     * or 10) itself, so those keys have no separate stored value.
     */
    public static String getAlternateKey(String key) {
        if (prefKeys[5].equals(key)) {
            return prefKeys[16];
        }
        if (prefKeys[6].equals(key)) {
            return prefKeys[17];
        }
        if (prefKeys[2].equals(key)) {
            return prefKeys[18];
        }
        if (prefKeys[4].equals(key)) {
            return prefKeys[19];
        }
        if (prefKeys[1].equals(key)) {
            return prefKeys[9];
        }
        if (prefKeys[3].equals(key)) {
            return prefKeys[10];
        }
        return null;
    }

    /**
     * NaN and both infinities give 1, not 0; other values are limited to the range 0 to 1, so -0.2
     * gives 0 and 0.7 stays 0.7.
     */
    public static float clampScale(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * The own entry wins, and the shared legacy entry is only the default. For example, with key
     * 4, a missing entry 19 and entry 10 set to 1.5, the result is clamp(1.5), which is 1.
     */
    public static float getStoredScale(SharedPreferences prefs, String key) {
        if (!isKnownKey(key)) {
            return 1f;
        }
        float fallback = 1f;
        // Dip keys have no legacy entry, so their default stays at 1.
        if (!isDipKey(key)) {
            fallback = prefs.getFloat(isPercentKey(key) ? prefKeys[10] : prefKeys[9], 1f);
        }
        return clampScale(prefs.getFloat(getAlternateKey(key), fallback));
    }

    public static boolean getStoredEnabled(SharedPreferences prefs, String key) {
        if (!isKnownKey(key)) {
            return false;
        }
        // The master switch is the default, and a per-key entry overrides it in either direction.
        boolean masterEnabled = prefs.getBoolean(prefKeys[8], false);
        return prefs.getBoolean(buildEnabledKey(key), masterEnabled);
    }

    /**
     * Writes only the entries that are missing, so existing per-key values are left alone. The
     * editor is returned uncommitted, and the caller must apply or commit it.
     */
    public static SharedPreferences.Editor migrateLegacyPrefs(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        String[] keys = new String[]{prefKeys[1], prefKeys[3], prefKeys[2], prefKeys[4], prefKeys[5], prefKeys[6]};
        for (String key : keys) {
            // The value is computed from current data before anything is written, so per-key
            // entries take the effective value that the fallbacks give now.
            if (!prefs.contains(buildEnabledKey(key))) {
                editor.putBoolean(buildEnabledKey(key), getStoredEnabled(prefs, key));
            }
            if (!prefs.contains(getAlternateKey(key))) {
                editor.putFloat(getAlternateKey(key), getStoredScale(prefs, key));
            }
        }
        return editor;
    }

    // Reads the module preferences first; the content provider is the fallback.
    public static float readScale(Context context, String packageName) {
        if (!isKnownKey(packageName)) {
            return 1f;
        }
        float fallback = 1f;
        String altKey = getAlternateKey(packageName);
        // Null for dip keys, which have no shared legacy scale to fall back on.
        String legacyKey = isDipKey(packageName) ? null : (isPercentKey(packageName) ? prefKeys[10] : prefKeys[9]);
        try {
            XSharedPreferences prefs = new XSharedPreferences(prefKeys[0], prefKeys[7]);
            prefs.reload();
            // Only uses the store if it holds a relevant entry; otherwise the method falls through
            // to the provider instead of returning the default of 1.
            if (prefs.contains(altKey) || (legacyKey != null && prefs.contains(legacyKey))) {
                return getStoredScale(prefs, packageName);
            }
        } catch (Throwable ignored) {
        }
        try {
            Uri uri = Uri.parse(prefKeys[11]);
            Bundle bundle = context.getContentResolver().call(uri, prefKeys[14], null, null);
            // The per-key entry takes precedence over the legacy one, just as in getStoredScale.
            if (bundle != null && bundle.containsKey(altKey)) {
                return clampScale(bundle.getFloat(altKey, 1f));
            }
            if (bundle != null && legacyKey != null && bundle.containsKey(legacyKey)) {
                // fallback is still 1 here, so a legacy entry of the wrong type yields 1.
                return clampScale(bundle.getFloat(legacyKey, fallback));
            }
        } catch (Throwable ignored) {
        }
        // Reached when neither source has an entry or both fail.
        return 1f;
    }

    // The result is cached after the first lookup, including a negative one.
    public static boolean isModuleEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // Unknown packages return before the cache is read or written, so they never set it.
        if (!isKnownKey(packageName)) {
            return false;
        }
        String scopedEnabledKey = buildEnabledKey(packageName);
        Boolean memEnabled = ModuleSettings.cachedEnabled;
        // A cached value, whether true or false, is returned for every later call in this process
        // without reading either source again.
        if (memEnabled != null) {
            return memEnabled;
        }
        try {
            XSharedPreferences store = new XSharedPreferences(prefKeys[0], prefKeys[7]);
            store.reload();
            // The store is used only if it holds the per-key entry or the master switch; otherwise
            // the provider decides.
            if (store.contains(scopedEnabledKey) || store.contains(prefKeys[8])) {
                boolean enabled = getStoredEnabled(store, packageName);
                ModuleSettings.cachedEnabled = enabled;
                return enabled;
            }
        } catch (Throwable ignored) {
        }
        try {
            Uri uri = Uri.parse(prefKeys[11]);
            BaseBundle bundle = context.getContentResolver().call(uri, prefKeys[14], null, null);
            if (bundle != null && (bundle.containsKey(scopedEnabledKey) || bundle.containsKey(prefKeys[8]))) {
                // The same priority as getStoredEnabled applies: the per-key value first, then the
                // master switch, then false.
                boolean enabled = bundle.getBoolean(scopedEnabledKey, bundle.getBoolean(prefKeys[8], false));
                ModuleSettings.cachedEnabled = enabled;
                return enabled;
            }
        } catch (Throwable ignored) {
        }
        // A miss in both sources caches false, so settings added later are not seen until the
        // process restarts.
        ModuleSettings.cachedEnabled = Boolean.FALSE;
        return false;
    }
}
