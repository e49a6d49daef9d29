/*
 * Robolectric tests of the static helpers in ModuleSettings, run against the preferences file
 * named by prefKeys[7]. They cover how keys are classified and mapped to alternate and enabled
 * keys, how scales are clamped and looked up with a legacy fallback, how per-key enabled flags
 * override a master flag, how migration fills in only missing entries, and how isModuleEnabled
 * caches its answer. Each test starts from an empty file and a null cache.
 */
package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.glass.ModuleSettings.prefKeys;

@RunWith(RobolectricTestRunner.class)
public class ModuleSettingsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // isModuleEnabled and readScale see what is written here, as the last test shows, so this
        // is the same file ModuleSettings reads.
        prefs = app.getSharedPreferences(prefKeys[7], Context.MODE_PRIVATE);
        // commit is synchronous, so the clear has landed before the test body runs.
        prefs.edit().clear().commit();
        // Without this reset, an enabled value cached by an earlier test would answer
        // isModuleEnabled regardless of the preferences.
        ModuleSettings.cachedEnabled = null;
    }

    @Test
    public void keyKinds() {
        assertTrue(ModuleSettings.isPercentKey(prefKeys[3]) && ModuleSettings.isPercentKey(prefKeys[4]));
        assertTrue(ModuleSettings.isDipKey(prefKeys[5]) && ModuleSettings.isDipKey(prefKeys[6]));
        // prefKeys[1] through prefKeys[6] are known keys; prefKeys[0] and null are not.
        for (int i = 1; i <= 6; i++) {
            assertTrue(ModuleSettings.isKnownKey(prefKeys[i]));
        }
        assertFalse(ModuleSettings.isKnownKey(prefKeys[0]));
        assertFalse(ModuleSettings.isKnownKey(null));
        // prefKeys[2] resolves to itself, while the dip key prefKeys[5] resolves to prefKeys[1]
        // when the flag is false and to prefKeys[3] when it is true; null with true also gives
        // prefKeys[3].
        assertEquals(prefKeys[2], ModuleSettings.resolveKey(prefKeys[2], false));
        assertEquals(prefKeys[1], ModuleSettings.resolveKey(prefKeys[5], false));
        assertEquals(prefKeys[3], ModuleSettings.resolveKey(prefKeys[5], true));
        assertEquals(prefKeys[4], ModuleSettings.resolveKey(prefKeys[4], true));
        assertEquals(prefKeys[3], ModuleSettings.resolveKey(null, true));
        // Alternate keys map prefKeys[5] to prefKeys[16], prefKeys[1] to prefKeys[9] and
        // prefKeys[4] to prefKeys[19]; an unknown key gets null here and from buildEnabledKey.
        assertEquals(prefKeys[16], ModuleSettings.getAlternateKey(prefKeys[5]));
        assertEquals(prefKeys[9], ModuleSettings.getAlternateKey(prefKeys[1]));
        assertEquals(prefKeys[19], ModuleSettings.getAlternateKey(prefKeys[4]));
        assertNull(ModuleSettings.getAlternateKey(prefKeys[0]));
        assertNull(ModuleSettings.buildEnabledKey(prefKeys[0]));
    }

    @Test
    public void clampScale() {
        // Non-finite input gives 1, even negative infinity; finite values are held to the range 0
        // to 1, so 1.5 becomes 1, -0.2 becomes 0 and 0.4 stays 0.4.
        assertEquals(1f, ModuleSettings.clampScale(Float.NaN), 0f);
        assertEquals(1f, ModuleSettings.clampScale(Float.NEGATIVE_INFINITY), 0f);
        assertEquals(1f, ModuleSettings.clampScale(1.5f), 0f);
        assertEquals(0f, ModuleSettings.clampScale(-0.2f), 0f);
        assertEquals(0.4f, ModuleSettings.clampScale(0.4f), 0f);
    }

    @Test
    public void storedScaleFallsBackToLegacyKeyExceptForDipKeys() {
        // With only the legacy prefKeys[10] present, prefKeys[4] reads 0.3; once its alternate key
        // prefKeys[19] holds 0.7, that value wins.
        prefs.edit().putFloat(prefKeys[10], 0.3f).commit();
        assertEquals(0.3f, ModuleSettings.getStoredScale(prefs, prefKeys[4]), 0f);
        prefs.edit().putFloat(prefKeys[19], 0.7f).putFloat(prefKeys[16], 2f).commit();
        assertEquals(0.7f, ModuleSettings.getStoredScale(prefs, prefKeys[4]), 0f);
        // The dip keys and the unknown key "other" all read 1, the same value the unknown key gets
        // with nothing stored.
        assertEquals(1f, ModuleSettings.getStoredScale(prefs, prefKeys[5]), 0f);
        assertEquals(1f, ModuleSettings.getStoredScale(prefs, prefKeys[6]), 0f);
        assertEquals(1f, ModuleSettings.getStoredScale(prefs, "other"), 0f);
    }

    @Test
    public void perKeyFlagOverridesMasterFlag() {
        // With nothing stored, prefKeys[1] is off; setting the master flag prefKeys[8] turns it
        // on, and a per-key entry of prefKeys[15] plus the key then turns it off again.
        assertFalse(ModuleSettings.getStoredEnabled(prefs, prefKeys[1]));
        prefs.edit().putBoolean(prefKeys[8], true).commit();
        assertTrue(ModuleSettings.getStoredEnabled(prefs, prefKeys[1]));
        prefs.edit().putBoolean(prefKeys[15] + prefKeys[1], false).commit();
        assertFalse(ModuleSettings.getStoredEnabled(prefs, prefKeys[1]));
        // prefKeys[2] has no per-key entry, so it still follows the master flag; "other" stays off
        // even with the master flag on.
        assertTrue(ModuleSettings.getStoredEnabled(prefs, prefKeys[2]));
        assertFalse(ModuleSettings.getStoredEnabled(prefs, "other"));
    }

    @Test
    public void migrationWritesOnlyMissingEntries() {
        // Before migration: master on, prefKeys[9] at 0.5, prefKeys[2]'s per-key flag off, and
        // prefKeys[18] at 0.25.
        prefs.edit().putBoolean(prefKeys[8], true).putFloat(prefKeys[9], 0.5f)
                .putBoolean(prefKeys[15] + prefKeys[2], false).putFloat(prefKeys[18], 0.25f).commit();
        // migrateLegacyPrefs hands back an editor, and nothing reaches the file until that editor
        // is committed.
        ModuleSettings.migrateLegacyPrefs(prefs).commit();
        // prefKeys[1] gains a per-key flag copied from the master flag, the values that were
        // already present keep their values, and the missing prefKeys[16] is filled in with 1.
        assertTrue(prefs.getBoolean(prefKeys[15] + prefKeys[1], false));
        assertEquals(0.5f, prefs.getFloat(prefKeys[9], 0f), 0f);
        assertFalse(prefs.getBoolean(prefKeys[15] + prefKeys[2], true));
        assertEquals(0.25f, prefs.getFloat(prefKeys[18], 0f), 0f);
        assertEquals(1f, prefs.getFloat(prefKeys[16], 0f), 0f);
        // prefKeys[1] now has its own entry, so turning the master flag off no longer changes it.
        prefs.edit().putBoolean(prefKeys[8], false).commit();
        assertTrue(ModuleSettings.getStoredEnabled(prefs, prefKeys[1]));
    }

    @Test
    public void moduleEnabledReadsXSharedPreferencesAndCaches() {
        // The reported package name prefKeys[3] is the key whose per-key flag decides
        // isModuleEnabled.
        Context target = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return prefKeys[3];
            }
        };
        prefs.edit().putBoolean(prefKeys[15] + prefKeys[3], true).commit();
        assertTrue(ModuleSettings.isModuleEnabled(target));
        // Turning the flag off after the first call leaves the cached true in place.
        prefs.edit().putBoolean(prefKeys[15] + prefKeys[3], false).commit();
        assertTrue(ModuleSettings.isModuleEnabled(target));
        // A null context gives false.
        assertFalse(ModuleSettings.isModuleEnabled(null));
        // Only after the cache is cleared does the stored false show through.
        ModuleSettings.cachedEnabled = null;
        assertFalse(ModuleSettings.isModuleEnabled(target));
        assertEquals(0.6f, readScaleAfterSaving(target, 0.6f), 0f);
    }

    /**
     * The scale is written under the alternate key of prefKeys[3] and then read back through
     * readScale with the same key.
     */
    private float readScaleAfterSaving(Context target, float scale) {
        prefs.edit().putFloat(ModuleSettings.getAlternateKey(prefKeys[3]), scale).commit();
        return ModuleSettings.readScale(target, prefKeys[3]);
    }
}
