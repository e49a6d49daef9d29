/*
 * Builds display strings once, in the constructor, for the OS version, device model, ABI list,
 * kernel release and build fingerprint. It reads them from Build fields and uname. Each raw value
 * goes through valueOrDefault, which trims it and returns a fallback for null, blank or one
 * sentinel value; the localized "unknown" resource is the usual fallback. The strings decoded at
 * class load act as the ABI separator, a system property key, the sentinel, the manufacturer and
 * model default, and the joiner between manufacturer and model.
 */
package app.glass;

import android.content.Context;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import com.r643fef0606.g26cee64682.R;

import java.util.Locale;

public final class DeviceInfo {
    public final String osVersion;
    public final String deviceModel;
    public final String abi;
    public final String kernelVersion;
    public final String fingerprint;

    public static final String[] strings;

    static {
        strings = new String[5];
        strings[0] = Checks.decodeString(new String[]{"36ed419328c277eb7b0897add8a958689a39d82621ff525cc40b307338c10991"}, "df60a277a7958d417e21c9ae4f1954a386db2ebe73e86381cbb41e8b84035f90");
        strings[1] = Checks.decodeString(new String[]{"98894bc8ea311c91444c1dfcef338767c934187d7129d22d1afae8b9ab5dadfc5b0eede68b471052a298c73d0d5375f3"}, "df60a277a7958d417e21c9ae4f1954a386db2ebe73e86381cbb41e8b84035f90");
        strings[2] = Checks.decodeString(new String[]{"e704759f6c5fe97e8fa4770750b940ed911a1b4bcae772711e170558b51736226f8919051927e122fd3f"}, "df60a277a7958d417e21c9ae4f1954a386db2ebe73e86381cbb41e8b84035f90");
        strings[3] = Checks.decodeString(new String[]{"edba56bb1a17ce4301109d357c6ab44bedeb7cae04f3a875fc5a6cca"}, "df60a277a7958d417e21c9ae4f1954a386db2ebe73e86381cbb41e8b84035f90");
        strings[4] = Checks.decodeString(new String[]{"9084ce97b341c332342d3c3af1c3ed2a9d1a022f12644809368425ef6902"}, "df60a277a7958d417e21c9ae4f1954a386db2ebe73e86381cbb41e8b84035f90");
    }

    public DeviceInfo(Context context) {
        String unknown = context.getString(R.string.value_unknown);
        // The format resource receives the cleaned release string and the numeric SDK level.
        this.osVersion = context.getString(R.string.android_version_value,
                valueOrDefault(Build.VERSION.RELEASE, unknown), Build.VERSION.SDK_INT);
        String manufacturer = valueOrDefault(Build.MANUFACTURER, strings[3]);
        String model = valueOrDefault(Build.MODEL, strings[3]);
        if (model.isEmpty()) {
            model = valueOrDefault(manufacturer, unknown);
        } else if (!manufacturer.isEmpty()
                && !model.toLowerCase(Locale.ROOT)
                .startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            model = manufacturer + strings[4] + model;
        }
        this.deviceModel = model;
        // ABIs are joined in the order of Build.SUPPORTED_ABIS. An empty array joins to an empty
        // string, which becomes unknown.
        this.abi = valueOrDefault(TextUtils.join(strings[0], Build.SUPPORTED_ABIS), unknown);
        String kernel = null;
        try {
            // Os.uname can throw. In that case the kernel comes from the system property keyed by
            // strings[1], and a missing property becomes unknown.
            kernel = Os.uname().release;
        } catch (Exception ignored) {
            kernel = System.getProperty(strings[1]);
        }
        this.kernelVersion = valueOrDefault(kernel, unknown);
        this.fingerprint = valueOrDefault(Build.FINGERPRINT, unknown);
    }

    /**
     * Returns the trimmed value, so "  14 " becomes "14". Null, whitespace-only input or the
     * sentinel strings[2] in any letter case returns defaultValue instead.
     */
    public static String valueOrDefault(String value, String defaultValue) {
        if (value == null) return defaultValue;
        String trimmed = value.trim();
        if (trimmed.isEmpty() || strings[2].equalsIgnoreCase(trimmed)) return defaultValue;
        return trimmed;
    }
}
