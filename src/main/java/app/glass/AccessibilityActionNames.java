package app.glass;

import android.content.res.Resources;

import java.util.Locale;

public abstract class AccessibilityActionNames {
    // The single-bit action ids in order, 1 << index each.
    public static final String[] BIT_ACTIONS = {"ACTION_FOCUS", "ACTION_CLEAR_FOCUS", "ACTION_SELECT",
            "ACTION_CLEAR_SELECTION", "ACTION_CLICK", "ACTION_LONG_CLICK", "ACTION_ACCESSIBILITY_FOCUS",
            "ACTION_CLEAR_ACCESSIBILITY_FOCUS", "ACTION_NEXT_AT_MOVEMENT_GRANULARITY",
            "ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY", "ACTION_NEXT_HTML_ELEMENT",
            "ACTION_PREVIOUS_HTML_ELEMENT", "ACTION_SCROLL_FORWARD", "ACTION_SCROLL_BACKWARD",
            "ACTION_COPY", "ACTION_PASTE", "ACTION_CUT", "ACTION_SET_SELECTION", "ACTION_EXPAND",
            "ACTION_COLLAPSE", "ACTION_DISMISS", "ACTION_SET_TEXT"};

    /**
     * Newer actions use android.R.id.accessibilityActionXxx ids, named here ACTION_XXX from the
     * resource name. Anything else is ACTION_UNKNOWN, which AccessibilityActionCompat replaces
     * with the action's label.
     */
    public static String actionIdToString(int id) {
        int bit = Integer.numberOfTrailingZeros(id);
        if (Integer.bitCount(id) == 1 && bit < BIT_ACTIONS.length) {
            return BIT_ACTIONS[bit];
        }
        try {
            String name = Resources.getSystem().getResourceEntryName(id);
            if (name.startsWith("accessibilityAction")) {
                return "ACTION" + name.substring(19).replaceAll("([A-Z])", "_$1").toUpperCase(Locale.ROOT);
            }
        } catch (Resources.NotFoundException e) {
            // Not a framework id.
        }
        return "ACTION_UNKNOWN";
    }
}
