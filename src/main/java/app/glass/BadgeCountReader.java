/*
 * Turns a view subtree into a short badge label. readBadgeText walks visible views depth-first and
 * takes text either from a TextView whose class name ends with strings[4] or, for the one class
 * named by strings[5], from two methods called through XposedHelpers. parseBadgeCount then
 * normalizes that text to a count, the label strings[3] or the no-badge value strings[0]. Every
 * pattern, class name and label comes from the strings table, which the static initializer fills,
 * so it must run before either method is used.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.robv.android.xposed.XposedHelpers;

public abstract class BadgeCountReader {
    public static final String[] strings = new String[8];

    /**
     * Null text, text that does not match the pattern strings[1], and counts of zero or less all
     * yield strings[0]. Counts of 1 to 99 come back as plain digits, and larger or suffixed values
     * yield strings[3]. For example, if " 7 " matches, it trims to "7" and returns "7", while a
     * matching "150" returns strings[3].
     */
    public static String parseBadgeCount(CharSequence text) {
        if (text == null) return strings[0];
        String trimmed = text.toString().trim();
        if (!trimmed.matches(strings[1])) return strings[0];

        boolean hasSuffix = trimmed.endsWith(strings[2]);
        // Only the last character is cut off, whatever the length of strings[2].
        String digits = hasSuffix ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
        try {
            // Digit strings too long for a long throw here and take the strings[3] result below.
            long count = Long.parseLong(digits);
            if (count <= 0) return strings[0];
            return (count <= 99 && !hasSuffix) ? Long.toString(count) : strings[3];
        } catch (NumberFormatException e) {
            return strings[3];
        }
    }

    /**
     * Visibility is checked before any recursion, so an INVISIBLE or GONE view hides its whole
     * subtree. Any Throwable from the reflective calls is caught and yields strings[0].
     */
    public static String readBadgeText(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return strings[0];
        String className = view.getClass().getName();
        if (view instanceof TextView && className.endsWith(strings[4])) return parseBadgeCount(((TextView) view).getText());

        if (className.equals(strings[5])) {
            try {
                Object number = XposedHelpers.callMethod(view, strings[6]);
                // A non-Number or zero result means there is no badge, and the text method is
                // never called.
                if (!(number instanceof Number) || ((Number) number).intValue() == 0) return strings[0];
                Object text = XposedHelpers.callMethod(view, strings[7]);
                return (text instanceof CharSequence) ? parseBadgeCount((CharSequence) text) : strings[0];
            } catch (Throwable e) {
                return strings[0];
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String badge = readBadgeText(group.getChildAt(i));
                // The first child with a non-empty result wins, and later siblings are not
                // visited.
                if (!badge.isEmpty()) return badge;
            }
        }

        return strings[0];
    }

    static {
        strings[0] = Checks.getString(new String[]{"60713905634cc4c411417d1fed7da875d6975774bd0ef7cae786a61a"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[1] = Checks.getString(new String[]{"60c9ab14a334b791aed87a1103ae5c2dbef7414d313febbb89b01335e4666aaadad33f16cc84c4e8751b748f270b"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[2] = Checks.getString(new String[]{"6dcf20884e79cd2e266288fceab98aacfea086381efa668baba2fb3bb137"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[3] = Checks.getString(new String[]{"a330415719f32acc67f0b9f0e4c598cc9ea5cc432c7860993d93aed232c757d488c6"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[4] = Checks.getString(new String[]{"3e320bc224d4c22bb5e7bcb4320c5fe514e0664b27d30de17e9970b609abfcf2887b115f9bba0205a6d371c92bc8a68b42950a3ec0ea"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[5] = Checks.getString(new String[]{"e3bc4192b5656c3b275cddf629c2da7824332ea8cff6e60a15b1dc00664e3220526ceb58cebe5d0f37a1310d6b0017695185e49f8742cb14976cb2546e29d4aef7091f26ab270cc026498fc85304bfe56cb5bd143f0f174ef1f7501bbebaa39b1f10d77437f60dc54638b374730ef6d4f89168fd1c2b04d496031b3b05d07725f70697707960d44af4c8d97d271cb4ac338f26193d2d41e8292d3f96b2049b93f485ec00892997ec91a5"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[6] = Checks.getString(new String[]{"e2c2d2146201089ce2011cf4188447cb87a3daf64252179268b778083af697108cfb5749465c39bb84cc95ec651e03ee6b7f596f5b7170b2bd570391abebfae2dedb6fd4c434"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
        strings[7] = Checks.getString(new String[]{"3724a63d708e3327641596d8026bac7c41c157c67ad2c98e095b60b578c530019d8cb748b5e013547afb"}, "09070de09ba9b4750779ed8b35f6dbc4bf87c0f628538b789060f95fa0f7c6e3");
    }
}
