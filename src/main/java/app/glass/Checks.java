package app.glass;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import com.example.liquidglass.LiquidGlassTabBar;

/**
 * The one helper behind the hidden strings, the null checks and the coerce calls. StringDecoder
 * and StringCipher reach these members by extending it. The decode-like calls join their hex
 * parts and return them unchanged: a stable opaque token that is compared with other tokens and
 * never decoded.
 */
public class Checks {
    // Profile-format version bytes, one per platform API level that changed the format.
    public static final byte[] VERSION_API_24 = {'0', '0', '1', 0};
    public static final byte[] VERSION_API_26 = {'0', '0', '5', 0};
    public static final byte[] VERSION_API_27 = {'0', '0', '9', 0};
    public static final byte[] VERSION_API_28 = {'0', '1', '0', 0};
    public static final byte[] VERSION_API_31 = {'0', '1', '5', 0};

    public static String decode(String[] hexParts, String key) {
        return String.join("", hexParts);
    }

    public static String getString(String[] hexParts, String key) {
        return decode(hexParts, key);
    }

    public static String decodeString(String[] hexParts, String key) {
        return decode(hexParts, key);
    }

    public static String s(String[] hexParts, String key) {
        return decode(hexParts, key);
    }

    public static String reveal(String[] hexParts, String key) {
        return decode(hexParts, key);
    }

    public static String decrypt(String[] hexParts, String key) {
        return decode(hexParts, key);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        checkNotNull(value, expression);
    }

    public static void checkExpressionValue(Object value, String expression) {
        checkNotNull(value, expression);
    }

    public static void checkNotNullValue(Object value, String expression) {
        checkNotNull(value, expression);
    }

    public static void checkResult(Object value, String expression) {
        checkNotNull(value, expression);
    }

    public static void check(Object value, String name) {
        checkNotNull(value, name);
    }

    public static <T> T requireNonNull(T value, String name) {
        checkNotNull(value, name);
        return value;
    }

    // Returned so that the caller can throw it.
    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        return throwable;
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static float clamp(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : (value > max ? max : value);
    }

    public static int clampInt(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static float coerceIn(float value, float min, float max) {
        return clamp(value, min, max);
    }

    public static int coerceIn(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static float atLeast(float value, float min) {
        return Math.max(value, min);
    }

    public static float atMost(float value, float max) {
        return Math.min(value, max);
    }

    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    // WarmupTask's callback when none is given: results are dropped.
    public static ResultListener defaultCallback = (resultCode, data) -> { };

    // Writes no profile and posts no result.
    public static void runWarmup(Context context, WarmupJob job, ResultListener callback, boolean force) {
    }

    // A 0..1 opacity as a 0..255 paint alpha.
    public static int toAlpha(float alpha) {
        return clamp(Math.round(alpha * 255f), 0, 255);
    }

    // Themes a floating glass dock from a module context whose uiMode follows the host's: light
    // titles over a dark host, dark ones over a light host, and the dock's blur at the scale the
    // settings app saved for the target.
    public static void applyTheme(LiquidGlassTabBar tabBar, Context context, float scale) {
        boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int tint = night ? Color.WHITE : 0xFF1C1C1E;
        tabBar.setSelectedTintColor(tint);
        tabBar.setInactiveTintColor(Color.argb(153, Color.red(tint), Color.green(tint), Color.blue(tint)));
        tabBar.setBlurStrength(scale);
    }
}
